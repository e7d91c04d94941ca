/*
 * Reads the device's contacts into a list of maps, each holding a contact's display name under
 * "name" and at most one phone number under "phone". It queries the Contacts table sorted by name,
 * then makes one Phone query for each contact flagged as having a number. When the context is
 * null, READ_CONTACTS is not granted or the query yields no cursor, an empty list is returned.
 */
package com.galrevan.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;

public class ConstactUtil {
	/**
	  * 读取系统通讯录（需要READ_CONTACTS权限，否则返回空列表）
	  * @param context 上下文
	  * @return 所有系统通讯录联系人的姓名和号码
	  */
	public static ArrayList<HashMap<String, String>> getAllCallRecords(Context context) {
	    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
	    if (context != null) {
	        PackageManager pm = context.getPackageManager();
	        // The permission is checked by package name against the package manager, not at
	        // runtime through the context.
	        boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission(
	                "android.permission.READ_CONTACTS", context.getPackageName()));
	        if (permission) {
	        	
	            Cursor cursor = context
	                    .getContentResolver()
	                    .query(ContactsContract.Contacts.CONTENT_URI,
	                    		null,
	                            null,
	                            null,
	                            "display_name COLLATE LOCALIZED ASC");
	            if (cursor != null) {
	                if (cursor.moveToFirst()) {
	                    do {
	                    	String phoneNumber = null;
	                    	String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	                        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	                        // Only contacts flagged as having a number get the second query; the
	                        // others keep a null phone.
	                        if (hasPhoneNumber > 0) {
	                        	Cursor phonesCursor = context
	                	                        .getContentResolver()
	                	                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                	                        		null,
	                	                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
	                	                                null,
	                	                                null);
	                        	if (phonesCursor != null) {
	                        		 // Only the first phone row is used, so a contact with a
	                        		 // mobile and a work number yields just one of them.
	                        		 if (phonesCursor.moveToFirst()) {
	                        			 phoneNumber = phonesCursor.getString(phonesCursor.
	                        					 getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                        		 }
	                        		 phonesCursor.close();
	                        	}
	                        }
	                        // One map is added for each contact, even one without a number.
	                        HashMap<String, String> temp = new HashMap<String, String>();
	                        temp.put("name", name);
	                        temp.put("phone", phoneNumber);
	                        mList.add(temp);
	                    } while (cursor.moveToNext());
	                }
	                cursor.close();
	            }
	        }
	    }
	    return mList;
	}
}
