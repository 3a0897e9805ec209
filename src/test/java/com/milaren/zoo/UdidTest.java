/*
 * Tests Udid's identifiers after MyActivity has been launched. They check the form of the unique
 * ID and of the uid, check that repeated calls return the same value, and check how the
 * phone-state permission decides whether the device ID is used.
 */
package com.milaren.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class UdidTest {

	@Test
	public void uniqueIdIsMadeOnceAndKept() {
		Robolectric.buildActivity(MyActivity.class).setup();
		String id = Udid.getUniqueId();
		// The ID is passed as the failure message, so a mismatch shows it. The expected form is
		// the pseudo ID, then "_unknown_", then anything.
		assertTrue(id, id.matches(Udid.getUniquePsuedoID() + "_unknown_.*"));
		assertEquals(id, Udid.getUniqueId());
	}

	@Test
	public void uidIsMadeOnceAndKept() {
		Robolectric.buildActivity(MyActivity.class).setup();
		String uid = Udid.getUid();
		// The uid is 15 lowercase hex characters, and getUidForCpb returns that same value.
		assertTrue(uid, uid.matches("[0-9a-f]{15}"));
		assertEquals(uid, Udid.getUid());
		assertEquals(uid, Udid.getUidForCpb());
	}

	@Test
	public void deviceIdIsReadOnlyWithThePhoneStatePermission() {
		Robolectric.buildActivity(MyActivity.class).setup();
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("861234567890123");
		// With the permission denied, getIMSI gives an empty string and generateUUID is expected
		// to fall back to 15 hex characters.
		phone.setReadPhoneStatePermission(false);
		assertEquals("", Udid.getIMSI(app));
		assertTrue(Udid.generateUUID(app).matches("[0-9a-f]{15}"));

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		phone.setReadPhoneStatePermission(true);
		assertEquals("861234567890123", Udid.getIMSI(app));
		// With the permission granted, the device ID is read and starts the UUID, followed by a
		// hyphen.
		assertTrue(Udid.generateUUID(app).startsWith("861234567890123-"));
		// After setNewDeviceForTest, getUid is expected to take the form that starts with the
		// device ID.
		Udid.setNewDeviceForTest(app);
		assertTrue(Udid.getUid().startsWith("861234567890123-"));
	}
}
