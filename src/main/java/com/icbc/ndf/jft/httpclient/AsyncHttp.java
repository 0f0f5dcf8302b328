/*
 * Sends a POST off the main thread and reports the outcome through a callback. post joins the map
 * into a key=value&key=value string, stores url and handler in fields, and starts a
 * NetWorkAsyncTask. The task's background step calls HttpAPI.requstPost, and onPostExecute chooses
 * success or fail. Because the task reads url and httpHandler from the shared fields, calling post
 * again on the same instance before an earlier task ends makes that task use the newer values.
 */
package com.icbc.ndf.jft.httpclient;

import android.os.AsyncTask;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.httpclient.impl.HttpAPI;
import com.icbc.ndf.jft.httpclient.impl.HttpAPIImpl;

import java.util.Map;

public class AsyncHttp {

    // http 请求处理接口，用于返回结果处理
    public interface HttpHandler {
        void success(String result);
        void fail(String result);
    }

    //接口调用者
    private HttpAPI httpAPI = HttpAPIImpl.getInstans();
    private HttpHandler httpHandler;
    private String url;

    public void post(String url, Map<String, String> requestMap, HttpHandler httpHandler){

        this.url = url;
        this.httpHandler = httpHandler;


        //组装请求参数
        StringBuilder strBuild = new StringBuilder();
        String requestParams;
        // Counts the pairs already written, so "&" goes only between pairs: {a=1, b=2} gives
        // "a=1&b=2", in keySet iteration order.
        int pos = 0;

        // A null or empty map leaves the string empty, and the request is still sent.
        if( null != requestMap && requestMap.size()>0 ){
            for(String key: requestMap.keySet()){
                if(pos > 0){
                    strBuild.append("&");
                }
                strBuild.append(key);
                strBuild.append("=");
                // Values are appended as given; a null value becomes the text "null".
                strBuild.append(requestMap.get(key));
                pos ++;
            }
        }
        requestParams = strBuild.toString();
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        NetWorkAsyncTask netWorkAsyncTask = new NetWorkAsyncTask();
        netWorkAsyncTask.execute(requestParams);
    }


    /**
     * 网络处理类
     */
    class NetWorkAsyncTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String params=null;
            try {
                params = strings[0];
            }catch (Exception e){
                httpHandler.fail(Constants.JFT_PAY_ERROR_04);
                e.printStackTrace();
            }
            return httpAPI.requstPost(url , params);
        }

        @Override
        protected void onPostExecute(String stringObject) {
            super.onPostExecute(stringObject);

            // onPostExecute runs on the main thread, so handlers may touch views; a null or empty
            // body is reported as JFT_PAY_ERROR_02.
            if(null != stringObject && !stringObject.isEmpty()){
                httpHandler.success(stringObject);
            }else{
                httpHandler.fail(Constants.JFT_PAY_ERROR_02);
            }
        }
    }

}
