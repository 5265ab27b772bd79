/*
 * Holds the string keys shared across the app: field names used in JSON request bodies and server
 * responses, and keys for values kept in shared preferences.
 */
package AppConstants;

public class AppConstants {

    public static final String CONTACT_NUMBER = "contactNumber";
    public static final String EDUCATION = "education";
    public static final String STAFF_SALARY = "salary";
    public static final String INCENTIVES = "incentive";
    public static final String AREA = "area";
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String OTP = "otp";

    public static final String DEVICE_ID = "device_id";
    public static final String LANGUAGE_TYPE = "lang_type";
    public static final String APP_INSTALL_FIRST_TIME = "app_install_first_time";
    public static final String PROFILE_PIC = "image";
    public static final String ADMIN_VERIFIED = "admin_verified";
    public static final String ADMIN_REJECTED = "is_rejected";
    public static final String ADMIN_DEACTIVATED = "is_deactivate";
    public static final String LEAD_ADDED = "leadAdded";

    /**
     * Holds the same string as DEVICE_TOKEN; LoginFragment uses DEVICE_TOKEN as the device-token
     * key of the login request body.
     */
    public static final String DeviceToken = "deviceToken";

    public static final String DEVICE_TOKEN = "deviceToken";
    /**
     * Serves as the key of the verify request body, the key read from the login response's data
     * object, and the preference key for the stored token; SECURITY_TOKEN holds the same string.
     */
    public static final String SEC_TOKEN = "securityToken";

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String MOBILE_NUMBER = "mobileNumber";
    public static final String AADHAR_NUMBER = "aadharNumber";
    public static final String ADMISSION_NUMBER = "admissionNo";
    public static final String SECURITY_TOKEN = "securityToken";
    /**
     * Preference key for the boolean that LoginFragment sets to true once OTP verification
     * succeeds.
     */
    public static final String LOGGED_IN = "loggedIn";
    /**
     * Preference key that LoginFragment reads when its view is built.
     */
    public static final String FACEBOOK_TOKEN = "fbToken";
    /**
     * Spelled differently from LEAD_COUNT ("leadsCount" against "leadCount"), so the two keys do
     * not match each other.
     */
    public static final String LEADS_COUNT_SERVER = "leadsCount";
    public static final String LEAD_COUNT = "leadCount";
    public static final String LEAD_ID = "leadId";
    public static final String IS_STAFF = "is_staff";
    public static final String PREF_FIRST_LAUNCH = "pref_first_launch";


}
