/*
 * Builds a device identifier by hashing the platform ANDROID_ID setting with MD5 and returning the
 * digest as uppercase hex, 32 characters long.
 */
package world.country.flags;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceID {
	
	public static String get_device_ID(Context context){
		
		String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 

		android_id = DeviceID.md5(android_id).toUpperCase();		
	 
		return android_id;
		
	}
	
	public final static String md5(final String s) {
	    try {
	        //Create MD5 Hash
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        // getBytes encodes with the platform default charset.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	         
	        //Create Hex String
	        StringBuilder hexString = new StringBuilder();
	        for (byte aMessageDigest : messageDigest) {
	            // Masking with 0xFF stops sign extension of negative bytes, so byte -1 gives ff
	            // rather than ffffffff. The loop then pads single digits, so 10 gives 0a.
	            String h = Integer.toHexString(0xFF & aMessageDigest);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	    } catch (NoSuchAlgorithmException e) {    
	         e.printStackTrace();
	    }
	    return "";
	}

}
