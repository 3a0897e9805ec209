/*
 * Produces device identifiers and caches them in SharedPreferences, so later calls return the same
 * string. getUid reads the "uuid" preference. When it is empty, getUid builds a value with
 * generateUUID from the IMEI, the Wi-Fi MAC or a random UUID fragment, then stores it. getUniqueId
 * does the same under "kz_uniqueid", combining a Build-derived pseudo ID, the serial and
 * ANDROID_ID. Either path sets the static isNewInstallDevice flag when it has to generate. SHA1
 * and toHexString are standalone hashing helpers.
 */
package com.milaren.zoo;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Udid {

	// ! new install flag
	public static boolean isNewInstallDevice = false;
	
	/**
	 * Forces a fresh uid by marking the device as new and overwriting the stored "uuid" value. The
	 * new value is the IMEI (empty without READ_PHONE_STATE), a dash and 15 random hex characters,
	 * so it starts with "-" when permission is denied.
	 */
	public static void setNewDeviceForTest(Context context) {
		isNewInstallDevice = true;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiStr = "";
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			imeiStr = tm.getDeviceId();
		}
		String uid = imeiStr + "-" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
		saveUid(uid, context);
	}

	// ! for cpb usage
	public static String getUidForCpb() {
		return getUid();
	}

	/**
	 * Used both as the preferences file name and as the key inside that file.
	 */
	private static final String KEY_UUID = "uuid";

	private static final String UNIQUE_ID = "kz_uniqueid";

	private static String getUuid() {
		// Returns "" when nothing has been saved yet, which getUid treats as a first run.
		SharedPreferences mPrefs = MyActivity.getContext().getSharedPreferences(KEY_UUID, Context.MODE_PRIVATE);
		return mPrefs.getString(KEY_UUID, "");
	}

	public static void saveUid(String uid, Context context) {
		SharedPreferences mPrefs = context.getSharedPreferences(KEY_UUID, Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is stored before getUid returns it.
		mPrefs.edit().putString(KEY_UUID, uid).commit();
	}

	public static String getUid() {
		String uid = getUuid();
		// Generation happens only when the stored value is empty; after that, every call returns
		// the saved string until saveUid or setNewDeviceForTest replaces it.
		if (TextUtils.isEmpty(uid)) {
			isNewInstallDevice = true;
			uid = generateUUID(MyActivity.getInstance());
			saveUid(uid, MyActivity.getInstance());
		}
		return uid;
	}

	public static String getUniqueId() {
		SharedPreferences mPrefs = MyActivity.getContext().getSharedPreferences(UNIQUE_ID, Context.MODE_PRIVATE);
		String uniqueID = mPrefs.getString(UNIQUE_ID, "");
		if (TextUtils.isEmpty(uniqueID)) {
			isNewInstallDevice = true;
			String serial = getSerial();
			String androidID = getAndriodId(MyActivity.getInstance());
			// Format is pseudoUUID_serial_androidId, and either of the last two parts may be
			// empty. For example, with both empty the result is "<uuid>__".
			uniqueID = getUniquePsuedoID() + "_" + serial + "_" + androidID;
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(UNIQUE_ID, uniqueID);
			editor.commit();
		}
		return uniqueID;
	}

	public static String generateUUID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiStr = "";
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			imeiStr = tm.getDeviceId();
		}
		// First 15 of the 32 hex characters of a random UUID. It is kept as a suffix when an IMEI
		// exists but no MAC does, and returned bare when neither exists.
		String uuid = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 15);
		String mac = getMacAddr(context);

		// Strips dots and colons before the comparison below, so "aa:bb:cc:dd:ee:ff" becomes
		// "aabbccddeeff".
		if (mac != null)
			mac = mac.replaceAll("\\.|:", "");
		if ("020000000000".equals(mac))
			mac = "";
		// Outcomes: no IMEI with a MAC gives "-mac"; no IMEI and no MAC leaves the 15-character
		// random part; IMEI with a MAC gives "imei-mac"; IMEI without a MAC gives "imei-random".
		if (imeiStr == null || TextUtils.isEmpty(imeiStr.trim())) {
			if (mac != null && !TextUtils.isEmpty(mac)) {
				uuid = "-" + mac;
			}
		} else {
			if (mac != null && !TextUtils.isEmpty(mac)) {
				uuid = imeiStr + "-" + mac;
			} else {
				uuid = imeiStr + "-" + uuid;
			}
		}
		return uuid;
	}

	public static String getMacAddr(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String SHA1(String text) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes());
			byte[] sha1hash = md.digest();
			return toHexString(sha1hash);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String toHexString(byte[] bytes) {
		// A null array gives null, and an empty array gives "".
		if (bytes == null)
			return null;
		StringBuilder sb = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff maps negative bytes to 0..255, so byte -1 becomes "ff" rather than
			// "-1". Single digits are zero-padded so each byte yields exactly two characters.
			String hex = Integer.toString(bytes[i] & 0xff, 16);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			return tm.getDeviceId();
		}
		return "";
	}

	public static String getSerial() {
		String serial = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// Reads ro.serialno through android.os.SystemProperties by reflection. Returns
			// "unknown" when the property is unset and "" when reflection throws.
			serial = (String) get.invoke(c, "ro.serialno", "unknown");
		} catch (Exception e) {
		}
		return serial;
	}

	public static String getAndriodId(Context context) {
		String androidID = "";
		try {
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			// One specific value is blanked, and null becomes "", so callers always receive a
			// non-null string.
			if ("9774d56d682e549c".equals(androidID)) {
				androidID = "";
			}

			if (androidID == null)
				androidID = "";

		} catch (Exception e) {
			return "";
		}
		return androidID;
	}

	/**
	 * Each Build field length is reduced to one digit, so pseudoId is "35" followed by 13 digits;
	 * for example, a BOARD of length 12 contributes 2. The UUID's two longs are the hashCode of
	 * that digit string and of Build.SERIAL, read by reflection. If reading SERIAL fails, the
	 * literal "serial" is hashed instead.
	 */
	public static String getUniquePsuedoID() {
		// Build a pseudo ID from the lengths of the device's Build fields
		String pseudoId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

		String serial = null;
		try {
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			// fall back to a fixed value when SERIAL is unavailable
			serial = "serial";
		}

		// combine the values into a UUID
		return new UUID(pseudoId.hashCode(), serial.hashCode()).toString();
	}
}
