// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

/** Formats milliseconds by a pattern such as "HH:MM:SS" (H hours, M minutes, S seconds, each two digits per letter pair). */
final class TimeFormat {
    private TimeFormat() {}

    static String format(String pattern, long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        boolean hasHours = pattern.indexOf('H') >= 0;
        boolean hasMinutes = pattern.indexOf('M') >= 0;
        long hours = hasHours ? totalSeconds / 3600 : 0;
        long minutes = hasMinutes ? (totalSeconds - hours * 3600) / 60 : 0;
        long seconds = totalSeconds - hours * 3600 - minutes * 60;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int run = 1;
            while (i + run < pattern.length() && pattern.charAt(i + run) == c) run++;
            long value;
            if (c == 'H') value = hours;
            else if (c == 'M') value = minutes;
            else if (c == 'S') value = seconds;
            else { for (int k = 0; k < run; k++) out.append(c); i += run; continue; }
            String digits = Long.toString(value);
            for (int k = digits.length(); k < run; k++) out.append('0');
            out.append(digits);
            i += run;
        }
        return out.toString();
    }
}
