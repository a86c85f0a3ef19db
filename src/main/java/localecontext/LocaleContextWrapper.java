/*
 * Turns a stored language tag into a Locale and applies it to a context's resources. From Android
 * N on, wrapContextWithLanguage returns a new configuration context. On older versions it changes
 * the given context's Resources configuration and returns that same context. localeFromTag is the
 * one lookup behind both wrapping and the right-to-left check. An unknown tag gives null, so
 * wrapping leaves the context as it is and the direction check falls back to the device default.
 */
package localecontext;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * 切换语言
 */
public class LocaleContextWrapper {

    /**
     * 切换语言
     * @param context 上下文
     * @param locale 语言包信息
     */
    public static void applyLocale(Context context, Locale locale ){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            configuration.setLocale( locale );
        }
        else{
            // Below N the locale field is set directly, and updateConfiguration pushes the change
            // into the Resources so later resource lookups use it.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * 切换语言
     * @param context 上下文
     * @param language 语言
     * @return Context
     */
    public static Context wrapContextWithLanguage( Context context, String language ){

        // Any exception is printed and the original context is returned, so a bad tag or a failing
        // call never reaches the caller.
        try {
            Locale locale = localeFromTag(language);
            if( locale != null ) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, the result is a separate context, so callers must use the
                    // returned value rather than the one they passed in.
                    return createLocaleContext( context, locale );
                }
                applyLocale(context, locale);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Reached for an unknown tag, below N after the in-place change, or after an exception.
        return context;
    }

    /**
     * Matches exact, case-sensitive strings; null or unlisted tags return null. Tags differ in
     * form: "tr-TR" gives tr_TR, "hu-rHU" and "ko-rKR" use the "-r" region form, and the plain
     * tags "th" and "vi" still gain the regions TH and VN.
     */
    public static Locale localeFromTag( String language ){

        if( "en".equals( language )) {          // English
            return Locale.ENGLISH;
        }
        else if( "de".equals( language )) {     // Deutsch
            return Locale.GERMAN;
        }
        else if( "id".equals( language )) {     // Indonesia Bahasa
            return new Locale( language );
        }
        else if( "it".equals( language )) {     // Italiano
            return Locale.ITALIAN;
        }
        else if( "fr".equals( language )) {     // Français
            return Locale.FRENCH;
        }
        else if( "es".equals( language )) {     // Español
            return new Locale("es");
        }
        else if( "ms".equals( language )) {    // Melayu
            return new Locale("ms");
        }
        else if( "pt".equals( language )) {    // Português
            return new Locale("pt", "");
        }
        else if( "tr-TR".equals( language )) { // Türkçe
            return new Locale("tr", "TR");
        }
        else if( "pl-PL".equals( language )) { // Polski
            return new Locale("pl", "PL");
        }
        else if( "ru-RU".equals( language )) { // Русский
            return new Locale("ru", "RU");
        }
        else if( "bn-BD".equals( language )) { // বাংলা (বাংলাদেশ)
            return new Locale("bn", "BD");
        }
        else if( "hi-IN".equals( language )) { // हिंदी (भारत)
            return new Locale("hi", "IN");
        }
        else if( "ar".equals( language )) {    // عربي
            return new Locale("ar");
        }
        else if( "hu-rHU".equals( language )) { // Magyar
            return new Locale("hu", "HU");
        }
        else if( "th".equals( language )) {    // ไทย
            return new Locale("th", "TH");
        }
        else if( "vi".equals( language )) {    // Việt (tiếng)
            return new Locale("vi", "VN");
        }
        else if( "ko-rKR".equals( language )) { // 한국어
            return new Locale("ko", "KR");
        }
        else if( "ja".equals( language )) {    // 日本語
            return Locale.JAPANESE;
        }
        else if( "zh-TW".equals( language )) { // 繁體中文
            return Locale.TRADITIONAL_CHINESE;
        }
        else if( "zh-CN".equals( language )) { // 中文（简体）
            return Locale.SIMPLIFIED_CHINESE;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocaleContext( Context context, Locale locale ){
        Configuration configuration = context.getResources().getConfiguration();
        // The locale is set on this context's configuration, and createConfigurationContext then
        // builds the new context from it.
        configuration.setLocale( locale );
        return context.createConfigurationContext(configuration);
    }

    public static boolean isRtlLanguage( String language ) {

        Locale locale = localeFromTag(language);
        // An unlisted tag falls back to the device locale, so for example "ar" gives true through
        // Locale("ar"), while an unknown tag reports the device's own direction.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(locale);

        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }
}
