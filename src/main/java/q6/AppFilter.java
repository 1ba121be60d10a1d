package q6;

import java.util.regex.Pattern;

/**
 * Decides which system apps are shown to the user by their label: a system component without a
 * label of its own shows its package name ("com.android.providers.media"), and such labels, like
 * empty ones, are not accepted.
 */
public class AppFilter {

    private static final AppFilter INSTANCE = new AppFilter();

    private static final Pattern PACKAGE_NAME = Pattern.compile("[a-z]\\w*(\\.[a-z_]\\w*)+");

    public static AppFilter getInstance() {
        return INSTANCE;
    }

    public boolean accepts(String label) {
        return label != null && !label.trim().isEmpty() && !PACKAGE_NAME.matcher(label.trim()).matches();
    }
}
