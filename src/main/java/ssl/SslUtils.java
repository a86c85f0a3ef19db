/*
 * Judges whether a page's certificate fits its https address and shows the certificate's details
 * in a dialog. isValidCertificate checks the scheme, then the validity window, then the host. For
 * the host it tries the subject common name first and then, where the platform exposes the X.509
 * form, the DNS names among the subject alternative names. Both kinds of name go through
 * matchesHost, which allows one wildcard label. showCertificate builds its text from the issued-to
 * and issued-by names, formatted by describe, and from the two validity dates.
 */
package ssl;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pure.lite.browser.R;

/** Checks a page's certificate and shows what it says. */
public class SslUtils {

    /** An https page whose certificate is in its validity period and issued to the page's host. */
    public static boolean isValidCertificate(String url, SslCertificate certificate) {
        // A null URL or certificate, or any address that is not https (such as an http page), is
        // rejected before any date or name is read.
        if (certificate == null || url == null || !url.startsWith("https://")) {
            return false;
        }
        Date now = new Date();
        Date notBefore = certificate.getValidNotBeforeDate();
        Date notAfter = certificate.getValidNotAfterDate();
        // A missing bound counts as invalid. A certificate whose end date has already passed, or
        // whose start date is still ahead, fails here.
        if (notBefore == null || notAfter == null || now.before(notBefore) || now.after(notAfter)) {
            return false;
        }
        // An address with no host part cannot match any name, so it fails.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        if (matchesHost(host, certificate.getIssuedTo().getCName())) {
            return true;
        }
        // SslCertificate.getX509Certificate exists only from API 29. On older devices only the
        // common name is checked, so a certificate valid only through its alternative names is
        // reported as invalid there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            X509Certificate x509 = certificate.getX509Certificate();
            try {
                // getSubjectAlternativeNames returns null when the certificate has none. Each
                // entry is a list of a type number followed by the value.
                Collection<List<?>> names = x509 == null ? null : x509.getSubjectAlternativeNames();
                if (names != null) {
                    for (List<?> name : names) {
                        // 2 is a DNS name entry
                        if (Integer.valueOf(2).equals(name.get(0)) && matchesHost(host, (String) name.get(1))) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // A certificate whose alternative names cannot be parsed falls through to false
                // rather than throwing.
                e.printStackTrace();
            }
        }
        return false;
    }

    /** The name matches the host exactly, or as a wildcard ("*.example.com") one label deep. */
    private static boolean matchesHost(String host, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Lower-casing with Locale.ROOT keeps the comparison the same on devices whose language
        // changes the case of letters such as 'I'.
        host = host.toLowerCase(Locale.ROOT);
        name = name.toLowerCase(Locale.ROOT);
        if (name.startsWith("*.")) {
            String suffix = name.substring(1);
            // Example: for "*.example.com" the suffix is ".example.com" (12 characters).
            // "a.example.com" (13) has its first dot at index 1 = 13 - 12, so it matches.
            // "a.b.example.com" (15) has its first dot at 1, not 3, so it fails. "example.com"
            // lacks the leading dot, so it fails too.
            return host.endsWith(suffix) && host.indexOf('.') == host.length() - suffix.length();
        }
        return host.equals(name);
    }

    /** A dialog with whom the certificate is issued to and by and its validity; iconRes -1 shows no icon. */
    public static void showCertificate(Activity activity, SslCertificate certificate, int titleRes, int iconRes, String message) {
        // Dates use the device locale's default date-and-time style.
        DateFormat format = DateFormat.getDateTimeInstance();
        StringBuilder content = new StringBuilder(message);
        // An empty message adds no blank lines before the certificate details.
        if (content.length() > 0) {
            content.append("\n\n");
        }
        content.append(activity.getString(R.string.ssl_issued_to, describe(certificate.getIssuedTo()))).append('\n')
                .append(activity.getString(R.string.ssl_issued_by, describe(certificate.getIssuedBy()))).append('\n')
                .append(activity.getString(R.string.ssl_valid_from, format.format(certificate.getValidNotBeforeDate()))).append('\n')
                .append(activity.getString(R.string.ssl_valid_until, format.format(certificate.getValidNotAfterDate())));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(titleRes)
                .content(content)
                .positiveText(R.string.confirm);
        // With -1 the builder is left without an icon.
        if (iconRes != -1) {
            builder.iconRes(iconRes);
        }
        builder.show();
    }

    private static String describe(SslCertificate.DName name) {
        String organization = name.getOName();
        // The organization follows the common name in brackets, giving "CN (O)"; a name with no
        // organization shows the common name alone.
        return TextUtils.isEmpty(organization) ? name.getCName() : name.getCName() + " (" + organization + ")";
    }
}
