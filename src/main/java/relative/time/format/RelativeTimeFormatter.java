package relative.time.format;

import android.icu.text.RelativeDateTimeFormatter;
import android.icu.util.ULocale;

import java.util.Date;
import java.util.Locale;

/**
 * Says how far a moment lies from now in words of the given locale ("5 minutes ago", "in 2 days"),
 * in the largest whole unit, through Android's ICU formatter.
 */
public class RelativeTimeFormatter {
    private static final long[] SECONDS = {365L * 24 * 3600, 30L * 24 * 3600, 7L * 24 * 3600, 24 * 3600, 3600, 60};
    private static final RelativeDateTimeFormatter.RelativeUnit[] UNITS = {
            RelativeDateTimeFormatter.RelativeUnit.YEARS, RelativeDateTimeFormatter.RelativeUnit.MONTHS,
            RelativeDateTimeFormatter.RelativeUnit.WEEKS, RelativeDateTimeFormatter.RelativeUnit.DAYS,
            RelativeDateTimeFormatter.RelativeUnit.HOURS, RelativeDateTimeFormatter.RelativeUnit.MINUTES};
    private final RelativeDateTimeFormatter formatter;

    public RelativeTimeFormatter(Locale locale) {
        formatter = RelativeDateTimeFormatter.getInstance(ULocale.forLocale(locale));
    }

    public String format(Date date) {
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        RelativeDateTimeFormatter.Direction direction = seconds >= 0
                ? RelativeDateTimeFormatter.Direction.LAST : RelativeDateTimeFormatter.Direction.NEXT;
        seconds = Math.abs(seconds);
        for (int i = 0; i < UNITS.length; i++) {
            if (seconds >= SECONDS[i]) {
                return formatter.format(seconds / SECONDS[i], direction, UNITS[i]);
            }
        }
        return formatter.format(RelativeDateTimeFormatter.Direction.PLAIN, RelativeDateTimeFormatter.AbsoluteUnit.NOW);
    }
}
