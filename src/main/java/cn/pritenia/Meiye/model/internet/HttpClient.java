/*
 * Holds one shared OkHttpClient and offers GET, POST, PUT and DELETE entry points. Each one stamps
 * its method on an InputBean and hands the URL, the bean and the client to a new HttpTask. init
 * must run before any request, because the static client is created only there. init sets the
 * timeouts, an optional disk cache and, when the meiye.server property is set, an interceptor that
 * retargets each request.
 */
package cn.pritenia.Meiye.model.internet;

import android.content.Context;
import android.os.Environment;

import cn.pritenia.Meiye.model.internet.bean.InputBean;
import cn.pritenia.Meiye.model.internet.bean.StatusInfo;
import cn.pritenia.Meiye.model.internet.listener.SampleHttpResponseListener;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    private static OkHttpClient client;

    public static void init(Context context) {
        client = new OkHttpClient();
        // Connect and write give up after 10 seconds; reads give up after 30.
        client.setConnectTimeout(10L, TimeUnit.SECONDS);
        client.setWriteTimeout(10L, TimeUnit.SECONDS);
        client.setReadTimeout(30L, TimeUnit.SECONDS);

        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        if (file != null && file.exists()) {
            String subPath = context.getPackageName() + File.separator + "internet" + File.separator + "cache";
            // A 10 MiB (10,485,760 byte) response cache under <package>/internet/cache on external
            // storage. Without mounted storage the client runs with no cache.
            Cache cache = new Cache(new File(file.getAbsolutePath(), subPath), 1024 * 1024 * 10);
            client.setCache(cache);
        }
        // The setting meiye.server (scheme://host:port) sends every request to that server
        // instead, keeping its path and query: the shop's stand-in server, for one.
        String server = System.getProperty("meiye.server");
        if (server != null && !server.isEmpty()) {
            final HttpUrl target = HttpUrl.parse(server);
            client.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only the scheme, host and port are replaced, so the path, query, headers and
                    // body carry over unchanged.
                    HttpUrl url = request.httpUrl().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }

    }

    public static <V> void get(String url, InputBean inputBean, SampleHttpResponseListener requestListener) {

        // A null bean becomes an empty one. Each call starts its own HttpTask, so requests run
        // independently and report back through AsyncTask on the UI thread.
        if (inputBean == null) {
            inputBean = new InputBean();
        }
        inputBean.setRequestMethod(InputBean.RequestMethod.GET);
        new HttpTask<InputBean>(requestListener).execute(url, inputBean, client);
    }

    public static <V extends StatusInfo> void post(String url, InputBean inputBean, SampleHttpResponseListener requestListener) {

        if (inputBean == null) {
            inputBean = new InputBean();
        }
        inputBean.setRequestMethod(InputBean.RequestMethod.POST);
        new HttpTask<InputBean>(requestListener).execute(url, inputBean, client);
    }

    public static <V extends StatusInfo> void put(String url, InputBean inputBean, SampleHttpResponseListener requestListener) {

        if (inputBean == null) {
            inputBean = new InputBean();
        }
        inputBean.setRequestMethod(InputBean.RequestMethod.PUT);
        new HttpTask<InputBean>(requestListener).execute(url, inputBean, client);
    }

    public static <V extends StatusInfo> void delete(String url, InputBean inputBean, SampleHttpResponseListener requestListener) {

        if (inputBean == null) {
            inputBean = new InputBean();
        }
        inputBean.setRequestMethod(InputBean.RequestMethod.DELETE);
        new HttpTask<InputBean>(requestListener).execute(url, inputBean, client);
    }

}
