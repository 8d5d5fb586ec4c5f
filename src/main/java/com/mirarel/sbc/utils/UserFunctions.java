/*
 * Talks to the server for the app, and reads contacts and the local database. Each request method
 * reads the user's phone number and settings from MyApplication preferences and builds a JSON body
 * whose "mode" field selects the server operation. It posts that body through
 * JSONParser.getJSONFromUrl to one of the endpoints built from serverUrl and returns the parsed
 * reply unchanged, leaving success checks to the caller. The instance fields mobileNum,
 * countryName, updtOption and lastsynchdate are scratch state that each call overwrites.
 * whiteListManager reads the device contacts into DbHandler's white list. getBlockCategory and
 * getWhiteCategory are thin DbHandler lookups with a "0" fallback.
 */
package com.mirarel.sbc.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.twitter.utility.LogDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing the common functions used in the modules
 */
public class UserFunctions {

    private JSONParser jsonParser;
    private static final String TAG = "Phone call";
    /**
     * These shared constants are public static but not final, so any class can reassign them for
     * every user of this class.
     */
    public static int WRONG_INPUT = 10;

    public static int RES_ALERT_LEFT_CLICKED = 1;
    public static int RES_ALERT_RIGHT_CLICKED = 0;

    public static String ALERT_ICON = "AlertIcon";

    public static int ToastGravity = Gravity.CENTER_VERTICAL;

    public static int xOffSet = 0; // along X axis
    public static int yOffSet = 0; // along Y axis
    

    public static String ITEM_SELECTED = "checked";
    public static String ITEM_UN_SELECTED = "unChecked";

    /**
     * Kept from the constructor and used for the content resolver and DbHandler in
     * whiteListManager; the lookup methods take their own Context instead.
     */
    Context _context;
    String mobileNum;
    String lastsynchdate;

    protected MyApplication myApp;
    String countryName;
    String updtOption;

    // Server URLs, under the base address that the setting sbc.server.url names
    private static String serverUrl = System.getProperty("sbc.server.url", "https://203.0.113.10/junkblocker");

    /**
     * These URLs are computed once, when the class is initialised, so changing the sbc.server.url
     * property afterwards does not reach them.
     */
    private static String commentsUrl = serverUrl + "/comment.php";
    private static String updateUser = serverUrl + "/user.php";
    /**
     * The register, update and settings requests all post to the same script, and the server tells
     * them apart only by the "mode" value.
     */
    private static String registerUser = serverUrl + "/user.php";
    private static String userSettingsURL = serverUrl + "/user.php";
    private static String blackListSendURL = serverUrl + "/phonenumber.php";
    private static String countryListURL = serverUrl + "/countries.php";

    private static String blackListURL = serverUrl + "/phonenumber.php";

    /**
     * The application context must be a MyApplication, or the cast throws ClassCastException and
     * no instance is created.
     */
    public UserFunctions(Context context) {
        jsonParser = new JSONParser();
        _context = context;
        myApp = (MyApplication)_context.getApplicationContext();
    }

    /**
     * Updates the user profile on the server with the stored
     * mobile number, country and update option and gets the response
     */
    public JSONObject updateUserData() {
        // The "oldphonenumber" is the registered number and the "newphonenumber" is the current
        // MobileNumber preference, so a changed number is sent as a replacement for the registered
        // one.
        mobileNum = myApp.getStrPreference("MobileNumber");
        countryName = myApp.getStrPreference("countryName");
        updtOption = myApp.getStrPreference("updtOption");

        // Building Parameters
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "updateprofile");
            jsonObj.put("oldphonenumber", myApp.getStrPreference("RegisteredNumber"));
            jsonObj.put("newphonenumber", mobileNum);
            jsonObj.put("country", countryName);
            jsonObj.put("updateoption", updtOption);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = jsonParser.getJSONFromUrl(updateUser, jsonObj);
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : "
                + json.toString());
        return json;
    }

    /**
     * The caller supplies the country and update option instead of the stored preferences. The
     * bare names in the JSON below refer to these parameters; the fields are set as well but are
     * not what is sent.
     */
    public JSONObject updateUserData(String countryName, String updtOption) {
        mobileNum = myApp.getStrPreference("MobileNumber");
        this.countryName = countryName;
        this.updtOption = updtOption;

        // Building Parameters
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "updateprofile");
            jsonObj.put("oldphonenumber", myApp.getStrPreference("RegisteredNumber"));
            jsonObj.put("newphonenumber", mobileNum);
            jsonObj.put("country", countryName);
            jsonObj.put("updateoption", updtOption);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = jsonParser.getJSONFromUrl(updateUser, jsonObj);
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : "
                + json.toString());
        return json;
    }

    /**
     * Used to send comments to server
     */
    public JSONObject sendComments(String comments, String commtAccount) {

        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : ");
        mobileNum = myApp.getStrPreference("RegisteredNumber");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "insertcomment");
            jsonObj.put("userphonenumber", mobileNum);
            // The comment is not tied to a particular number, so this key is sent blank.
            jsonObj.put("phonenumber", "");
            jsonObj.put("commenttype", commtAccount);
            jsonObj.put("commentdesc", comments);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = jsonParser.getJSONFromUrl(commentsUrl, jsonObj);
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : "
                + json.toString());
        return json;
    }

    /**
     * Used to check if the user is already registered
     */
    public JSONObject checkUserData() {
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : ");

        // The code is prefixed unconditionally here. For example, code "+44" and number
        // "7700900123" give "+447700900123", whereas a number already starting with "+" would get
        // a second prefix. sendRegisterData guards against that case; this method does not.
        mobileNum = myApp.getStrPreference("countryCode")+myApp.getStrPreference("MobileNumber");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "userexist");
            jsonObj.put("phonenumber", mobileNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject json = jsonParser.getJSONFromUrl(registerUser, jsonObj);
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : "
                + json.toString());
        return json;
    }

    /**
     * Register user using mobile number for JunkBlocker
     * Sends number to the server and gets the response
     */
    public JSONObject sendRegisterData() {
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : ");
        
        mobileNum = myApp.getStrPreference("MobileNumber");
        
        // A number already in international form is sent as stored. For example, "7700900123" with
        // code "+44" becomes "+447700900123", while "+447700900123" stays unchanged.
        if(!mobileNum.startsWith("+")){
            mobileNum = myApp.getStrPreference("countryCode")+myApp.getStrPreference("MobileNumber");
        }
        
        
        countryName = myApp.getStrPreference("countryName");
        updtOption = myApp.getStrPreference("updtOption");

        // Building Parameters
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "registeruser");
            // The registration request carries the same key set as the profile update; only the
            // mode differs.
            jsonObj.put("oldphonenumber", myApp.getStrPreference("RegisteredNumber"));
            jsonObj.put("newphonenumber", mobileNum);
            jsonObj.put("country", countryName);
            jsonObj.put("updateoption", updtOption);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject json = jsonParser.getJSONFromUrl(registerUser, jsonObj);
        LogDisplay.Log(TAG, "UserFunctions -sendRegisterData : "
                + json.toString());
        return json;
    }

 
    /**
     * Sends black listed numbers of the given number type to the server
     * 
     */
    public JSONObject sendBlackNum(JSONArray arrNum, String numberCategory) {
        Log.e(TAG, "UserFunctions -sendRegisterData : ");
        mobileNum = myApp.getStrPreference("RegisteredNumber");

        // Building Parameters
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "synchronizeinsertnumbers");
            jsonObj.put("userphonenumber", mobileNum);
            jsonObj.put("numbertype", numberCategory);
            // The numbers go in as a nested JSON array, and numberCategory tells the server which
            // list they belong to.
            jsonObj.put("phonenumbers", arrNum);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e(TAG, "UserFunctions -sendRegisterData : " + jsonObj.toString());
        JSONObject json = jsonParser.getJSONFromUrl(blackListSendURL, jsonObj);
        Log.e(TAG, "UserFunctions -sendRegisterData : " + json.toString());
        return json;
    }


    /**
     * Gets the blacklist phone numbers changed since the last sync from the server
     */

    public JSONObject getBlackListNumbers() {
        LogDisplay.Log(TAG, "UserFunctions -getBlackListNumbers : ");
        mobileNum = myApp.getStrPreference("RegisteredNumber");
        
        lastsynchdate = myApp.getStrPreference("lastsynchdate");
        LogDisplay.Log(TAG, "QA : "+myApp.getStrPreference("lastsynchdate"));
        // Building Parameters
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mode", "selectblockednumberbyargument");
            // Always asks for number type "2", the type that SimpleIntentService.syncBlackList
            // treats as blacklist entries.
            jsonObj.put("numbertype", "2");
            jsonObj.put("userphonenumber", mobileNum);
            // The stored last-sync date is sent so that, per the method's contract, only entries
            // changed since then come back.
            jsonObj.put("lastsynchdate", lastsynchdate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

         JSONObject json = jsonParser.getJSONFromUrl(blackListURL, jsonObj);
         LogDisplay.Log(TAG, "UserFunctions -getBlackListNumbers : " + json.toString());
         return json;

    }
    
    /**
     * Gets list of available countries from the server
     */

    public JSONObject getCountryList() {
        LogDisplay.Log(TAG, "UserFunctions -getCountryList : ");

        JSONObject jsonObj = new JSONObject();
        try {
            // No user identifier is sent; the reply is the same country list for every user.
            jsonObj.put("mode", "selectallcountries");
            jsonObj.put("state", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

         JSONObject json = jsonParser.getJSONFromUrl(countryListURL, jsonObj);
         LogDisplay.Log(TAG, "UserFunctions -getCountryList : " + json.toString());
         return json;

    }

    /**
     * Gets the User details like country , country Code updation option from the server
     */
    
    public JSONObject getUserSettings() {
        LogDisplay.Log(TAG, "UserFunctions -getCountryList : ");
        mobileNum = myApp.getStrPreference("RegisteredNumber");
        JSONObject jsonObj = new JSONObject();
        try {
            // The profile is looked up by the registered number; the first element of the reply's
            // "result" array is what syncProfileSettings reads.
            jsonObj.put("mode", "fetchprofile");
            jsonObj.put("phonenumber", mobileNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

         JSONObject json = jsonParser.getJSONFromUrl(userSettingsURL, jsonObj);
         LogDisplay.Log(TAG, "UserFunctions -getCountryList : " + json.toString());
         return json;

    }

    /**
     * Collects the phone numbers of the contacts and stores them as the white list
     * in the database. Always returns null.
     */
    public JSONObject whiteListManager() {
    	System.out.println("----Alex---");
        JSONArray jsonArray = new JSONArray();
    	try {
    		ContentResolver cr = _context.getContentResolver();
			// Querying contacts needs the contacts read permission; without it the query throws,
			// the catch below prints it, and syncWhiteList is never called, leaving the stored
			// white list unchanged.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
			        null, null, null, null);

			// With no contacts the loop is skipped, but the cursor is still closed and
			// syncWhiteList is still called, with an empty array.
			if (cur.getCount() > 0) {
			    while (cur.moveToNext()) {
			        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			        String name = cur.
			                getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			        // HAS_PHONE_NUMBER is read as text and parsed; only contacts with a value
			        // above 0 get the second, per-contact phone query.
			        if (Integer.parseInt(cur.getString(
			                cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
			            // The phone rows are selected by CONTACT_ID with the contact's id bound as
			            // the argument, so only that contact's numbers are returned.
			            Cursor pCur = cr.query(
			                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
			                    null, 
			                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
			                    new String[]{id}, null);
			            while (pCur.moveToNext()) {
			                String number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			                // Everything except digits and "+" is dropped. For example, "+1 (555)
			                // 010-2000" becomes "+15550102000", so numbers match regardless of
			                // spacing and punctuation.
			                number = number.replaceAll("[^0-9+]", "");
			                // Each number gets its own entry carrying the contact's name, so a
			                // contact with two numbers yields two entries.
			                JSONObject jsonObj = new JSONObject();
			    			jsonObj.put("username", name);
			    			jsonObj.put("contact", number);
			    			jsonArray.put(jsonObj);
			            }
			            pCur.close();
			        }
			    }
			}
			cur.close();
        	DbHandler dbH = DbHandler.getInstance(_context);
    		// The whole array is handed over once, after every contact has been read.
    		dbH.syncWhiteList(jsonArray);
            
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
}

    /**
     * Gets the block category of the number from the database,
     * "0" if the lookup fails
     */
    public String getBlockCategory(String incommingNumber, Context cntx) {
        String s = "0";
        try {

            DbHandler dbH = DbHandler.getInstance(cntx);
            // The fallback "0" survives only when DbHandler throws. If the lookup itself returns
            // null, null is returned.
            s = dbH.getBlockCategory(incommingNumber);

        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Gets the white list category of the number from the database,
     * "0" if the lookup fails
     */
    public String getWhiteCategory(String incommingNumber, Context cntx) {
        String s = "0";
        try {
            DbHandler dbH = DbHandler.getInstance(cntx);
            // Same pattern as getBlockCategory: a thrown exception is swallowed and leaves "0",
            // while a null from DbHandler is passed through.
            s = dbH.getWhiteCategory(incommingNumber);

        } catch (Exception e) {
        }
        return s;
    }

}
