/*
 * Empty class with no members; MyActivity creates one in onCreate and keeps it in buAdSdk.
 */
package com.milaren.zoo;

public class BuAdSdk {
}
