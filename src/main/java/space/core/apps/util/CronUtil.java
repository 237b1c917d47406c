/*
 * Turns a date, or a "yyyy-MM-dd HH:mm:ss" string, into a cron expression that fires at that
 * second every year: the date is formatted field by field, then its year field is replaced with
 * "*".
 */
package space.core.apps.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CronUtil {

    /**
     * A new SimpleDateFormat is built on each call, and a null date fails with
     * NullPointerException before any formatting.
     */
    static String fmtDateToStr ( Date date, String dtFormat ) throws Exception {
        try {
            if ( date == null )
                throw new NullPointerException ();

            SimpleDateFormat dateFormat = new SimpleDateFormat( dtFormat );
            return dateFormat.format ( date );
        }catch ( Exception e ) {
            throw e;
        }
    }

    static String getCron ( Date date ) throws Exception {
        String dateFormat = "ss mm HH dd MM ? yyyy";
        return fmtDateToStr( date, dateFormat );
    }

    /*
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为 cron 时间表达式，年份位置为 *
     */
    public static String getCronByDateTime(String dateTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );
        Date end = sdf.parse ( dateTime );
        return getCronByDateTime ( end );
    }

    /**
     * Keeps the first six fields, each followed by a space, and puts "*" where the year was, so 15
     * s, 30 min and hour 08 give a result that begins "15 30 08 " and ends "? *".
     */
    public static String getCronByDateTime(Date dateTime) throws Exception {
        String[]sp = getCron(dateTime).split(" ");
        String cron ="";
        for(int i = 0; i < sp.length; i++){
            if( i == 6 ){
                cron+= "*";
                break;
            }
            cron+=sp[i]+" ";
        }
        return cron;
    }
}
