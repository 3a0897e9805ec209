package com.milaren.zoo;

/**
 * An item to pay for, handed to doPay. Nothing reads a member yet.
 */
public class PayItemData {
}
