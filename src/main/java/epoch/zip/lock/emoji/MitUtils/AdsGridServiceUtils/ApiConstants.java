/*
 * Holds the string constants the ad loaders send to the ad service: the endpoint file name, the
 * form field names, the ad-type values and the form content type.
 */
package epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils;

public class ApiConstants {

    public static final String appId = "YOUR_APP_ID";
    public static final String getAdEndpoint = "getad.php";

    public static final String packageNameKey = "packagename";
    public static final String adTypeKey = "adtype";

    /**
     * GridAdsLoader sends adTypeOne and MitListAdsLoader sends adTypeFour as the adtype field.
     */
    public static final String adTypeOne = "1";
    public static final String adTypeTwo = "2";
    public static final String adTypeThree = "3";
    public static final String adTypeFour = "4";

    public static final String fromPackageNameKey = "frompackagename";
    public static final String clickedPackageNameKey = "clickedpackagename";

    public static final String formContentType = "application/x-www-form-urlencoded; charset=UTF-8";
}
