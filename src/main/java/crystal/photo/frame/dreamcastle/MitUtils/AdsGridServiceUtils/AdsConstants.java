/*
 * Endpoint, form field names, ad type codes and content type shared by AdsLoader and
 * TrendingAppActivity when they build their POST requests.
 */
package crystal.photo.frame.dreamcastle.MitUtils.AdsGridServiceUtils;

public class AdsConstants {

    public static final String GET_ADS_PHP = "getad.php";

    public static final String PARAM_PACKAGE_NAME = "packagename";
    public static final String PARAM_AD_TYPE = "adtype";
    /**
     * Ad type codes go in the adtype field. AdsLoader sends 5 and TrendingAppActivity sends 3.
     */
    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_5 = "5";
    public static final String AD_TYPE_3 = "3";

    public static final String PARAM_FROM_PACKAGE_NAME = "frompackagename";
    public static final String PARAM_CLICKED_PACKAGE_NAME = "clickedpackagename";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=UTF-8";
}
