/*
 * Holds the app's remote settings: display and ad flags, two view counts, details of a promoted
 * app, and two ad ids. RequestInterface.getConfig delivers an instance to its callback. The
 * constructor sets every default, so a JSON converter that calls the no-argument constructor
 * leaves these values in place for any field the response omits. The getters and setters only read
 * and write fields, with no checks.
 */
package bralatec.cantajuegos.model;

public class Config {
    /**
     * Of the seven flags, only showRefCruzada starts false. The other six start true, so each of
     * those features stays on unless the response turns it off.
     */
    private boolean showMenu, showExitAd, showSplashAd, showListAd, showAppirater, showRefCruzada, showBannerAd;
    /**
     * Starts at 3. The setter accepts any int, including zero or a negative number.
     */
    private int appiraterViews;
    /**
     * Starts at 1, with no range check in its setter.
     */
    private int listAdViews;

    /**
     * The three promoted-app strings start null, and nothing here replaces null. Callers must
     * check each one before using it.
     */
    private String promotedAppName;
    private String promotedAppThumb;
    private String promotedAppLink;
    /**
     * Both ad ids are null until they are set, so a null id means that none was supplied.
     */
    private String splashAdId;
    private String listAdId;

    public Config() {
        showMenu = true;
        showExitAd = true;
        showSplashAd = true;
        showListAd = true;
        showAppirater = true;
        appiraterViews = 3;
        listAdViews = 1;
        promotedAppName = null;
        promotedAppThumb = null;
        promotedAppLink = null;
        showRefCruzada = false;
        showBannerAd = true;
        splashAdId = null;
        listAdId = null;
    }

    public int getAppiraterViews() {
        return appiraterViews;
    }

    public void setAppiraterViews(int appiraterViews) {
        this.appiraterViews = appiraterViews;
    }

    public int getListAdViews() {
        return listAdViews;
    }

    public void setListAdViews(int listAdViews) {
        this.listAdViews = listAdViews;
    }

    public String getPromotedAppLink() {
        return promotedAppLink;
    }

    public void setPromotedAppLink(String promotedAppLink) {
        this.promotedAppLink = promotedAppLink;
    }

    public String getPromotedAppName() {
        return promotedAppName;
    }

    public void setPromotedAppName(String promotedAppName) {
        this.promotedAppName = promotedAppName;
    }

    public String getPromotedAppThumb() {
        return promotedAppThumb;
    }

    public void setPromotedAppThumb(String promotedAppThumb) {
        this.promotedAppThumb = promotedAppThumb;
    }

    public boolean isShowAppirater() {
        return showAppirater;
    }

    public void setShowAppirater(boolean showAppirater) {
        this.showAppirater = showAppirater;
    }

    public boolean isShowExitAd() {
        return showExitAd;
    }

    public void setShowExitAd(boolean showExitAd) {
        this.showExitAd = showExitAd;
    }

    public boolean isShowListAd() {
        return showListAd;
    }

    public void setShowListAd(boolean showListAd) {
        this.showListAd = showListAd;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public boolean isShowSplashAd() {
        return showSplashAd;
    }

    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }

    public boolean isShowRefCruzada() {
        return showRefCruzada;
    }

    public void setShowRefCruzada(boolean showRefCruzada) {
        this.showRefCruzada = showRefCruzada;
    }

    public boolean isShowBannerAd() {
        return showBannerAd;
    }

    public void setShowBannerAd(boolean showBannerAd) {
        this.showBannerAd = showBannerAd;
    }

    public String getSplashAdId() {
        return splashAdId;
    }

    public void setSplashAdId(String splashAdId) {
        this.splashAdId = splashAdId;
    }

    public String getListAdId() {
        return listAdId;
    }

    public void setListAdId(String listAdId) {
        this.listAdId = listAdId;
    }
}
