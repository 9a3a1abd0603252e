/*
 * Measures reachability of a fixed host by running the system ping command, reading its text
 * output line by line and reporting the parsed figures as Analystics events. The three Send*Result
 * helpers report a boolean outcome as a Success or Fail event. Every method is gated by the static
 * useModule flag, which starts true and is never changed in this class. pingServer blocks its
 * caller while it reads the output and then in p.waitFor until the ping process exits.
 */
package com.games.gp.sdks;

import android.util.Log;

import com.games.gp.sdks.analysis.Analystics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetChecker {
    private static boolean useModule = true;

    // Pings the account server and reports packet loss and timing
    public static void pingServer() {
        if(useModule) {
            String host = "account.server.example";
            // Passed as "-c 10", so ping sends ten echo requests before printing its summary.
            int ping_time = 10;
            // total, loss and avg start at -1 so that output that never matches the patterns still
            // leaves them at -1. The failure test below then sees that.
            int total = -1;
            int loss = -1;
            float avg = -1.0F;
            // Set by the first line ping prints, even when that line is an error message rather
            // than a reply.
            boolean isSuccess = false;
            Process p = null;
            BufferedReader in = null;
            String ping = "ping -c " + ping_time + " " + host;

            try {
                p = Runtime.getRuntime().exec(ping);
                if(p == null) {
                    Analystics.Send("Ping-Fail", "1", "");
                    return;
                }

                in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // Summary line: transmitted, received, loss percentage and total time
                Pattern statPattern = Pattern.compile("(\\d+).*?(\\d+).*?(\\d+)%.*?(\\d+)ms");
                // Round-trip line: min/avg/max/mdev
                Pattern rttPattern = Pattern.compile(".*?([\\d.]+)/([\\d.]+)/([\\d.]+)/([\\d.]+) ms");
                // For "10 packets transmitted, 9 received, 10% packet loss, time 9012ms",
                // statPattern captures 10, 9, 10 and 9012. Per-reply lines have no "%" and the rtt
                // line has none either, so neither matches it.
                String line = null;

                while((line = in.readLine()) != null) {
                    isSuccess = true;
                    Matcher statMatcher = statPattern.matcher(line);
                    int transmitted;
                    int received;
                    // Of the summary values, only loss and total are kept past this line;
                    // transmitted and received are just logged.
                    if(statMatcher.find()) {
                        transmitted = Integer.parseInt(statMatcher.group(1));
                        received = Integer.parseInt(statMatcher.group(2));
                        loss = Integer.parseInt(statMatcher.group(3));
                        total = Integer.parseInt(statMatcher.group(4));
                        Log.e("Unity", "total=" + transmitted);
                        Log.e("Unity", "received=" + received);
                        Log.e("Unity", "lossRate=" + loss);
                        Log.e("Unity", "totalTime=" + total);
                    } else {
                        // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", the groups give
                        // 10.1, 12.3, 15.0 and 1.2. Only avg is kept.
                        Matcher rttMatcher = rttPattern.matcher(line);
                        if(rttMatcher.find()) {
                            float min = Float.parseFloat(rttMatcher.group(1));
                            avg = Float.parseFloat(rttMatcher.group(2));
                            float max = Float.parseFloat(rttMatcher.group(3));
                            float mdev = Float.parseFloat(rttMatcher.group(4));
                            Log.e("Unity", "min=" + min);
                            Log.e("Unity", "avg=" + avg);
                            Log.e("Unity", "max=" + max);
                            Log.e("Unity", "mdev=" + mdev);
                        }
                    }
                }

                p.waitFor();
                if(isSuccess) {
                    // Code 3 is sent when no summary line set total or loss above zero, for
                    // example when ping printed only an error.
                    if(total <= 0 && loss <= 0) {
                        Analystics.Send("Ping-Fail", "3", "");
                    } else {
                        // Integer division by 50, so a total of 9012 ms is sent as 180. avg is
                        // cast to int before dividing, so 12.3 becomes 12 and then 0, and an avg
                        // left at -1.0 also gives 0.
                        Analystics.Send("Ping-Total", total / 50 + "", "");
                        Analystics.Send("Ping-Avg", (int)avg / 50 + "", "");
                        Analystics.Send("Ping-Loss", loss + "", "");
                    }
                } else {
                    // Code 2 is sent when ping ran but printed nothing at all.
                    Analystics.Send("Ping-Fail", "2", "");
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into the text "null" before logging.
                Log.e("Unity", String.valueOf(e.getMessage()));
                // Ping could not start.
                if(p == null) {
                    Analystics.Send("Ping-Fail", "1", "");
                }
            } finally {
                // The process is destroyed and the reader closed on every path, including the
                // early return after code 1.
                if(p != null) {
                    p.destroy();
                }

                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }
    }

    /**
     * Each result helper sends one Analystics event, using "Success" or "Fail" as its value.
     */
    public static void SendAdConfigResult(boolean success) {
        if(useModule) {
            Analystics.Send("AdConfig", success?"Success":"Fail", "");
        }

    }

    public static void SendRegResult(boolean success) {
        if(useModule) {
            Analystics.Send("Reg2", success?"Success":"Fail", "");
        }

    }

    public static void SendLoginResult(boolean success) {
        if(useModule) {
            Analystics.Send("Login2", success?"Success":"Fail", "");
        }

    }
}
