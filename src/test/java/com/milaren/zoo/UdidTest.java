package com.milaren.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UdidTest {

	@Test
	public void uniqueIdIsMadeOnceAndKept() {
		Robolectric.buildActivity(MyActivity.class).setup();
		String id = Udid.getUniqueId();
		assertTrue(id, id.matches(Udid.getUniquePsuedoID() + "_unknown_.*"));
		assertEquals(id, Udid.getUniqueId());
	}

	@Test
	public void uidIsMadeOnceAndKept() {
		Robolectric.buildActivity(MyActivity.class).setup();
		String uid = Udid.getUid();
		assertTrue(uid, uid.matches("[0-9a-f]{15}"));
		assertEquals(uid, Udid.getUid());
	}
}
