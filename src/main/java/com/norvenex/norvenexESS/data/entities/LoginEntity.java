package com.norvenex.norvenexESS.data.entities;

/**
 * Login response. Every field is kept as the string the server sent (see LoginEntityJsonMapper);
 * Preferences stores most of them for later requests.
 */
public class LoginEntity extends Entity {

    public String date;
    public String forcePassword;
    public String isFooterDisplay;
    public String mobileMenuList;
    public String mobileId;
    public String mobPassword;
    public String pin;

    public String emp_id_c;
    public String company_code_n;
    public String group_id_n;
    public String apptye_c;
    public String user_name_c;
    public String token;
    public String login_type_n;
    public String global_company_name;
    public String rightLogoImagePath;

    public String empOid;
    public String companyOid;
    public String nameOfd_b;
    public String companyCode;
    public String corporationCode;

    public String loginId;
    public String hrisUserId;
    public String empDoj;
    public String empEmail;

    /**
     * True when the server flags that the password must be changed before going on, which it does
     * with forcePassword "Y" (any case). Anything else, including a missing flag, is false.
     */
    public boolean isForcePassword() {
        return forcePassword != null && forcePassword.trim().equalsIgnoreCase("Y");
    }
}
