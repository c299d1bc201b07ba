/*
 * Resolves host names for OkHttp and reorders the results so IPv4 addresses come before IPv6 ones,
 * making OkHttp try IPv4 first. Any resolution failure is rethrown as UnknownHostException with
 * the original exception attached as its cause.
 */
package app.http.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class CustomDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // A null name fails at once, before any lookup is attempted.
        if (hostname == null) {
            throw new UnknownHostException("hostname==null");
        } else {
            try {
                //设置优先连接IPV4
                List<InetAddress> result = new ArrayList<>();
                List<InetAddress> list = Arrays.asList(InetAddress.getAllByName(hostname));
                for (InetAddress inetAddress : list) {
                    if (inetAddress instanceof Inet4Address) {
                        // Inserting each IPv4 address at index 0 puts IPv4 ahead of IPv6 but
                        // reverses their order: resolver output [v6a, v4a, v4b] becomes [v4b, v4a,
                        // v6a].
                        result.add(0, inetAddress);
                    } else {
                        result.add(inetAddress);
                    }
                }
                return result;

            } catch (NullPointerException npe) {
                UnknownHostException unknownHostException = new UnknownHostException("NullPointerException");
                unknownHostException.initCause(npe);
                npe.printStackTrace();
                throw unknownHostException;
            } catch (Exception e) {
                UnknownHostException unknownHostException = new UnknownHostException("Exception");
                unknownHostException.initCause(e);
                e.printStackTrace();
                throw unknownHostException;
            }
        }
    }
}
