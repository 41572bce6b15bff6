package com.google.ads.iba;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * This simple class sends a conversion ping to track conversions.
 * Here is a snippet of code a developer could use to fire off the
 * conversion ping:
 *
 * <code>
 *   Context context = (Context) &lt;A Context&gt;;
 *   AdMobConversionPing conversion = new AdMobConversionPing(context,
 *       "123456789", "Iceberg");
 *   conversion.execute();
 * </code>
 *
 */
public class AdMobConversionPing implements Runnable {

  /**
   * The URL format for posting the conversion.
   */
  private static final String CONVERSION_FORMAT =
      "http://googleads.g.doubleclick.net/mads/remarketing?ul=%s&isu=%s";

  /**
   * The application's context.
   */
  private final WeakReference<Context> contextRef;

  /**
   * The userlist ID sent in the ping.
   */
  private final String userlistId;

  /**
   * A log tag used for generating log messages. A null means no log messages
   * will be generated.
   */
  private final String logTag;

  /**
   * Constructor.
   *
   * @param context The application's context.
   * @param userlistId The userlist ID sent in the ping.
   * @param logTag Optional. Pass in a non-null string to enable logging
   *          during the ping.
   */
  public AdMobConversionPing(Context context, String userlistId,
      String logTag) {
    this.contextRef = new WeakReference<Context>(context);
    this.userlistId = userlistId;
    this.logTag = logTag;
  }

  /**
   * Performs the conversion ping in a separate thread.
   * @see Runnable
   */
  public void execute() {
    Thread thread = new Thread(this);
    thread.start();
  }

  /**
   * Performs the ping itself.
   */
  public void run() {
    // Get the user id for the remarketer
    String encodedId = getEncodedId();
    if (encodedId == null) {
      if ((logTag != null) && Log.isLoggable(logTag, Log.ERROR)) {
        Log.e(logTag, "AdMobConversionPing could not get android id. Please "
            + "check context.");
      }
      return;
    }

    // Build conversion link
    String conversionUrl = generateConversionUrl(userlistId, encodedId);
    try {
      URL url = new URL(conversionUrl);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setInstanceFollowRedirects(true);
      connection.setUseCaches(false);
      try {
        if ((logTag != null) && Log.isLoggable(logTag, Log.INFO)) {
          Log.i(logTag, "Sending ping: " + conversionUrl);
        }
        connection.connect();
        connection.getResponseCode();
      } finally {
        connection.disconnect();
      }
    } catch (MalformedURLException e) {
      if ((logTag != null) && Log.isLoggable(logTag, Log.ERROR)) {
        Log.e(logTag, "AdMobConversionPing could not format the url, no "
            + "conversion sent.");
      }
    } catch (IOException e) {
      if ((logTag != null) && Log.isLoggable(logTag, Log.ERROR)) {
        Log.e(logTag, "AdMobConversionPing could not reach the url, no "
            + "conversion sent.");
      }
    }
  }

  /**
   * Generates a conversion URL from the input parameters
   *
   * @param userlistId The userlist ID
   * @param encodedId The encoded android ID.
   * @return The built conversion URL.
   */
  static String generateConversionUrl(String userlistId, String encodedId) {
    StringBuffer url = new StringBuffer(String.format(CONVERSION_FORMAT,
        URLEncoder.encode(userlistId), URLEncoder.encode(encodedId)));
    return url.toString();
  }

  /**
   * Gets the encoded device ID for the user.
   *
   * @return The encoded user id.
   */
  private String getEncodedId() {
    // Get the md5 hash of the android ID.
    String unencodedId = getAndroidId(contextRef.get());
    return unencodedId == null ? null : encodeAndroidId(unencodedId);
  }

  /**
   * Gets the android ID for the device.
   *
   * @param context to look up android ID.
   * @return Android Id for the device.
   */
  static String getAndroidId(Context context) {
    return context == null ? null : Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * Encodes the android ID with MD5.
   *
   * @param androidId to encode.
   * @return androidId encoded in hex in upper case.
   */
  static String encodeAndroidId(String androidId) {
    String hash = md5(androidId);
    return hash == null ? null : hash.toUpperCase(Locale.US);
  }

  /**
   * Generates an MD5 sum out of a string.
   *
   * @param s The string to MD5.
   * @return The string MD5'd.
   */
  public static String md5(String s) {
    String ret = null;
    if (s != null && s.length() > 0) {
      try {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        ret = String.format("%032X",
            new BigInteger(1, digest.digest(s.getBytes())));
      } catch (NoSuchAlgorithmException e) {
        // Do nothing here
      }
    }
    return ret;
  }
}
