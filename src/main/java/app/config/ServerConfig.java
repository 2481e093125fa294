/*
 * Holds the SDK's server endpoint URLs in one process-wide instance. initUrls fills a production
 * and a test base URL for each service, then calls setTestMode(false). setTestMode chooses one of
 * each pair through the getters and appends fixed paths to build the derived endpoint fields.
 * Because testMode is static and the derived fields are rebuilt only inside setTestMode, initUrls
 * must run first, and changing mode means calling setTestMode again. Until initUrls runs, every
 * URL field is an empty string; in initUrls each test string equals its production string, so the
 * mode changes no resulting URL.
 */
package app.config;

public class ServerConfig {
    public static ServerConfig instance ;
    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static ServerConfig getInstance(){
        if (instance == null) {
            synchronized (ServerConfig.class){
                if (instance== null){
                    instance=new ServerConfig();

                }
            }
        }
        return instance;
    }

    public  String  sdkUrl ="";
    public  String  sdkTestUrl ="";
    public  String loginUrl ="";
    public  String loginTestUrl ="";
    public  String passportUrl ="";
    public  String passportTestUrl ="";
    public  String iapUrl ="";
    public  String iapTestUrl ="";
    public  String payPageUrl ="";
    public  String payPageTestUrl ="";
    public  String loginPageUrl ="";
    public  String loginPageTestUrl ="";
    public  String servicePageUrl ="";
    public  String servicePageTestUrl ="";
    public  String groupPageUrl ="";
    public  String groupPageTestUrl ="";

    /**
     * Derived fields: setTestMode rebuilds them from the selected base URLs, so a value written
     * here directly is replaced on the next setTestMode call.
     */
    public  String switchSdkUrl ="";
    public String googlePlayChangeUrl="";
    public String passportLoginUrl="";
    public String productIdUrl="";
    public String initPayUrl="";
    public String payFeedbackUrl="";
    public String activePayPageUrl="";
    public String activeServicePageUrl="";
    public String activeGroupPageUrl="";
    public String gaRoleUrl="";

    /**
     * Static, so one flag serves every instance and every getter; assigning it directly switches
     * the getters but leaves the derived fields built for the old mode.
     */
    public static boolean testMode;





    public void initUrls(){
        sdkUrl="https://api.game-sdk.example/iuyfer/";
        sdkTestUrl="https://api.game-sdk.example/iuyfer/";
        loginUrl="https://api.game-sdk.example/teuwyw/";
        loginTestUrl="https://api.game-sdk.example/teuwyw/";
        passportUrl="https://api.game-sdk.example/oiuiwd/";
        passportTestUrl="https://api.game-sdk.example/oiuiwd/";
        iapUrl="https://api.game-sdk.example/viuaah/";
        iapTestUrl="https://api.game-sdk.example/viuaah/";

        // Page URLs end in '?' (the service page in '#?') so a query string can be appended
        // directly; they get no path appended later.
        loginPageUrl= "https://web.game-sdk.example/gc_file/andWebYyLogin/index.html?";
        loginPageTestUrl= "https://web.game-sdk.example/gc_file/andWebYyLogin/index.html?";
        payPageUrl= "https://web.game-sdk.example/gc_file/payForDeepYyAnd/index.html?";
        payPageTestUrl= "https://web.game-sdk.example/gc_file/payForDeepYyAnd/index.html?";
        servicePageUrl="https://web.game-sdk.example/cusYyppa/index.html#?";
        servicePageTestUrl="https://web.game-sdk.example/cusYyppa/index.html#?";
        groupPageUrl="https://web.game-sdk.example/gc_file/groupPage/index.html?";
        groupPageTestUrl="https://web.game-sdk.example/gc_file/groupPage/index.html?";

        setTestMode(false);

    }
    /**
     * Each getter picks the test or production string by the static testMode flag at call time.
     */
    public  String getSdkUrl(){
        return testMode ?sdkTestUrl:sdkUrl;
    }
    public  String getLoginUrl(){
        return testMode ?loginTestUrl:loginUrl;
    }
    public  String getIapUrl(){
        return testMode ?iapTestUrl:iapUrl;
    }
    public  String getPassportUrl(){
        return testMode ?passportTestUrl:passportUrl;
    }
    public  String getPayPageUrl(){
        return testMode ?payPageTestUrl:payPageUrl;
    }
    public  String getLoginPageUrl(){
        return testMode ?loginPageTestUrl:loginPageUrl;
    }
    public  String getServicePageUrl(){
        return testMode ?servicePageTestUrl:servicePageUrl;
    }
    public  String getGroupPageUrl(){
        return testMode ?groupPageTestUrl:groupPageUrl;
    }

    /**
     *
     * @param testModeParam true 测试模式，false 生产模式
     */
    public  void setTestMode(boolean testModeParam) {
        // The flag is set before any getter runs below, so every derived URL reflects the new
        // mode.
        testMode = testModeParam;
        // Base URLs end in '/' and the paths have none in front, so concatenation gives exactly
        // one separator; each result ends in '?' ready for parameters.
        switchSdkUrl=getSdkUrl()+"switchSDK/index_all?";
        googlePlayChangeUrl=getSdkUrl()+ "gpcc/v2/googleplay_change?";
        String userFastLoginUrl= getLoginUrl()+"login/userFastLogin?";
        String userMobileAuthUrl= getLoginUrl()+"login/userMobileAuth?";
        passportLoginUrl= getLoginUrl()+"login/userPassportLogin?";
        String userRegisterUrl= getLoginUrl()+"login/userRegister?";
        String userLoginUrl= getLoginUrl()+"login/userLogin?";
        String userChangePasswordUrl= getLoginUrl()+"login/userChangePassword?";
        String userUpgradeAccountUrl= getLoginUrl()+"login/userUpgradeAccount?";
        String userFBUpgradeAccountUrl= getLoginUrl()+"login/userFBUpgradeAccount?";
        String fbuserLoginForMobileUrl=getPassportUrl()+"port/fbuserLoginForMobile?";
        productIdUrl=getIapUrl()+"iapGc/v2/getProductID?";
        initPayUrl=getIapUrl()+"iapGc/v2/initPayToGameGooglePay?";
        payFeedbackUrl= getIapUrl()+"iapGc/v2/googlePayFeedBack?";
        // The active page fields copy the selected page URL unchanged, with no path added.
        activePayPageUrl=getPayPageUrl();
        String activeLoginPageUrl=getLoginPageUrl();
        activeServicePageUrl=getServicePageUrl();
        activeGroupPageUrl=getGroupPageUrl();
        gaRoleUrl= getLoginUrl()+"login/userGaRole?";
    }
}
