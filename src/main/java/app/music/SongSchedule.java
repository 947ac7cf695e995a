/*
 * Builds a weekly release schedule of song ids keyed by dd-MM-yyyy strings and splits it against a
 * reference date into songs already released and songs released in the last week. initialize picks
 * that reference date from the NTP clock, the stored preference or a fixed fallback, fills every
 * static field and sets initialized last. timestampForSongId reads the same maps, so initialize
 * must run first or the map access fails with a NullPointerException. All state is static and
 * shared.
 */
package app.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.calretro.mezquite.etc.MezquiteApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public final class SongSchedule {

    /**
     * Keys are inserted in ascending date order; initialize stops at the first key past the
     * cutoff, so an out-of-order key would hide every later one.
     */
    public static LinkedHashMap<String, int[]> songIdsByDate;
    public static LinkedHashMap<String, int[]> extraSongIdsByDate;
    /**
     * Millis of each key of songIdsByDate and then extraSongIdsByDate, in map order.
     */
    public static ArrayList<Long> dateTimestamps;
    public static ArrayList<Integer> songIdsUpToDate;
    /**
     * Subset of songIdsUpToDate dated less than a week before cacheDate, which also includes dates
     * up to four hours after it.
     */
    public static ArrayList<Integer> songIdsLastWeek;
    public static ArrayList<Integer>  extraSongIds;
    /**
     * Reference "now" that every cutoff in initialize is measured against.
     */
    public static Date cacheDate;
    public static boolean initialized = false;

    /**
     * Walks songIdsByDate and then extraSongIdsByDate in insertion order and returns the millis of
     * the first date whose array holds the id, or 0 when no date does. An id listed under two
     * dates gets the earlier one in map order.
     */
    public static long timestampForSongId(long songId) {
        long dateTimestamp = 0;

        Set<String> keySet =           songIdsByDate.keySet();
        Calendar c;
        // Parsing uses the default time zone, so each result is local midnight of the key's date;
        // an unparsable key becomes a RuntimeException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        for (String s:keySet ) {
            c = Calendar.getInstance();
            Date d = null;
            try {
                d = sdf.parse(s);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            if(d != null) {
                c.setTime(d);
                int[] songIds = songIdsByDate.get(s);
                for (int songId2: songIds) {
                    if (songId == songId2) {
                        dateTimestamp = c.getTime().getTime();
                        return dateTimestamp;
                    }
                }
            }
        }
        //if still not found it should be in the extraSongIds
        keySet =               extraSongIdsByDate.keySet();
        for (String s:keySet ) {
            c = Calendar.getInstance();
            Date d = null;
            try {
                d = sdf.parse(s);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            if(d != null) {
                c.setTime(d);
                int[] songIds = extraSongIdsByDate.get(s);
                for (int songId2: songIds) {
                    if (songId == songId2) {
                        dateTimestamp = c.getTime().getTime();
                        return dateTimestamp;
                    }
                }
            }
        }
        return dateTimestamp;

    }

    /**
     * 7 × 24 × 3600 × 1000 = 604800000, and 4 × 3600 × 1000 = 14400000.
     */
    private static final long MILLIS_IN_ONE_WEEK = 604800000;
    private static final long MILLIS_IN_FOUR_HOURS = 14400000;
    public static void initialize(Context applicationContext) {
        //we use our format here for hardcoded dates
        SimpleDateFormat sdf;
        Calendar c;

        // Opens the same file PreferenceManager uses for default preferences, so the cached date
        // is shared with them.
        String fileName = PreferenceManager.getDefaultSharedPreferencesName(applicationContext);

        SharedPreferences settings = applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // 0 means no date was ever stored.
        long preference_cached_date = settings.getLong("preference_cached_date", 0);

        // When the NTP clock has a current date it wins and is cached; otherwise the last
        // cached value is used, and only if none was stored a fixed fallback date.
        boolean okToWriteCachedDateToDatastore =
                MezquiteApplication.ntpClock.timeStore.cachedResult.get() != null;

        // A present NTP result is both used and persisted, so later runs without it still get the
        // latest known date.
        if (okToWriteCachedDateToDatastore) {
            cacheDate = MezquiteApplication.ntpClock.getCurrentDate();
            settings.edit().putLong("preference_cached_date", cacheDate.getTime()).apply();

        }
        else {
            // GregorianCalendar months are zero-based, so the fallback's month argument is one
            // less than the calendar month.
            if (preference_cached_date != 0)
                cacheDate = new Date(preference_cached_date);
            else
                cacheDate = new GregorianCalendar(2022, 10, 24).getTime();
        }

        // Filled in ascending date order, which both the break below and timestampForSongId's
        // first-match rule rely on.
        songIdsByDate =  new LinkedHashMap<>();

        songIdsByDate.put("13-10-2023", new int[]{114, 246, 256, 269, 296});
        songIdsByDate.put("20-10-2023", new int[]{41, 141, 156, 171, 177});
        songIdsByDate.put("27-10-2023", new int[]{58, 63, 79, 86, 89});
        songIdsByDate.put("03-11-2023", new int[]{125, 148, 154, 155, 192});
        songIdsByDate.put("10-11-2023", new int[]{11, 17, 43, 289, 290});
        songIdsByDate.put("17-11-2023", new int[]{95, 100, 150, 163, 183});
        songIdsByDate.put("24-11-2023", new int[]{131, 136, 139, 142, 143, });
        songIdsByDate.put("01-12-2023", new int[]{7, 8, 14, 18, 146, });
        songIdsByDate.put("08-12-2023", new int[]{19, 23, 40, 45, 56, });
        songIdsByDate.put("15-12-2023", new int[]{31, 32, 33, 34, 35, });
        songIdsByDate.put("22-12-2023", new int[]{30, 162, 199, 201, 202, });
        songIdsByDate.put("29-12-2023", new int[]{5, 20, 21, 24, 204, });
        songIdsByDate.put("05-01-2024", new int[]{71, 72, 74, 84, 102});
        songIdsByDate.put("12-01-2024", new int[]{1, 36, 98, 105, 107});
        songIdsByDate.put("19-01-2024", new int[]{3, 12, 13, 15, 16});
        songIdsByDate.put("26-01-2024", new int[]{6, 22, 25, 26, 27});
        songIdsByDate.put("02-02-2024", new int[]{28, 29, 37, 38, 39});
        songIdsByDate.put("09-02-2024", new int[]{42, 44, 51, 52, 53});
        songIdsByDate.put("16-02-2024", new int[]{54, 55, 59, 60, 61});
        songIdsByDate.put("23-02-2024", new int[]{62, 64, 65, 66, 67});

        Set<String> keySet =           songIdsByDate.keySet();
        dateTimestamps = new ArrayList<>();

        for (String s:keySet ) {

            try {
                // The Calendar round trip yields the parsed Date's millis unchanged.
                sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                c = Calendar.getInstance();
                c.setTime(sdf.parse(s));
                dateTimestamps.add(c.getTime().getTime());
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }

        }

        extraSongIdsByDate =  new LinkedHashMap<>();

        keySet =               extraSongIdsByDate.keySet();
        for (String s:keySet ) {

            try {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                cal.setTime(sdf2.parse(s));
                dateTimestamps.add(cal.getTime().getTime());
            } catch (ParseException e) {
                Log.e("DOVA", "initHashMap: ParseExceptipon!! " , e);
                throw new RuntimeException(e);
            }
        }
//here we add the songs up to date

        songIdsUpToDate = new ArrayList<>();
        songIdsLastWeek = new ArrayList<>();
        extraSongIds = new ArrayList<>();

        // cal holds cacheDate, against which both schedules are compared.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.setTime(cacheDate);
        keySet =  songIdsByDate.keySet();
        for (String s:keySet  ) {
            try {

                Calendar calendar = Calendar.getInstance();
                Date date = sdf2.parse(s);
                if (date != null) {
                    calendar.setTime(date);

                    //dates up to four hours after the cached date are already included
                    if (calendar.getTime().getTime() - MILLIS_IN_FOUR_HOURS < cal.getTime().getTime() ) {

                        for (int songId : songIdsByDate.get(s)) {
                            songIdsUpToDate.add(songId);
                            // A date 6 days before cacheDate counts and one exactly 7 days before
                            // does not; a date after cacheDate gives a negative difference and
                            // always counts.
                            if (cal.getTime().getTime() - calendar.getTime().getTime() < MILLIS_IN_ONE_WEEK) {
                                songIdsLastWeek.add(songId);
                            }
                        }
                    } else {
                        // Ends the walk at the first date past the cutoff, leaving all later keys
                        // unchecked.
                        break;
                    }
                }
            } catch (ParseException e) {
                Log.e("DOVA", "initHashMap: ParseException!! " , e);
                throw new RuntimeException(e);
            }
        }


        //Here we also add the extra songs whose date has been reached
        for (String s:extraSongIdsByDate.keySet()  ) {
            try {

                Calendar calendar = Calendar.getInstance();
                Date date = sdf2.parse(s);
                if (date != null) {
                    calendar.setTime(date);
                    if (calendar.getTime().getTime() - MILLIS_IN_FOUR_HOURS < cal.getTime().getTime() ) {

                        for (int songId : extraSongIdsByDate.get(s)) {

                            extraSongIds.add(songId);
                        }
                    } else {
                        break;
                    }
                }
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }



        // Reached only after every list is built; a ParseException above throws first and leaves
        // this false.
        initialized = true;
    }
}
