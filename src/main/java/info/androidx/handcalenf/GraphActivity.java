/*
 * Shows a local HTML page in a WebView with JavaScript turned on. It exposes a GraphObj holding a
 * data string to the page's script. The string comes from getItemData when the activity is
 * created, and script can read it back or replace it.
 */
package info.androidx.handcalenf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import info.androidx.handcalenf.db.HandDetailDao;

public class GraphActivity extends Activity {
    private HandDetailDao mBuyDetailDao;
	private Handler  mHandler;
	private GraphObj graph;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);
		
        mBuyDetailDao = new HandDetailDao(this);
        
        mHandler = new Handler();
        
        String data = getItemData();
        graph = new GraphObj(data);
        
        WebView webview = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Script in the loaded page reaches this object under the name "graph". It is registered
        // before loadUrl so that it exists when the page starts.
        webview.addJavascriptInterface(graph, "graph");
        webview.loadUrl("file:///android_asset/graph.html");
      
    }

    private String getItemData(){  
        return "";  
    }  
	 
    class GraphObj  
    {  
        private String mGraphdata;  
        GraphObj(String graphdata){    setData(graphdata);  }  
        /**
         * On API 17 and later, only methods carrying this annotation can be called from page
         * script.
         */
        @JavascriptInterface
        public void setData(String graphdata){mGraphdata = graphdata;}  
        @JavascriptInterface
        public String getData(){return mGraphdata;}  
        @JavascriptInterface
        public void setResult(String strResult){
    		// Bridge calls arrive off the main thread. Posting to mHandler, which was created on
    		// the UI thread in onCreate, moves the work back onto the main thread.
    		mHandler.post(new Runnable(){
    	            @Override
    	            public void run()
    	            {
    	            }
    	     });
        	
        }  
        
    }  	 
	
	
}
