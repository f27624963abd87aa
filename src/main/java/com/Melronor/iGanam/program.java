/*
 * Fetches a program schedule from a server and lists it in a ListActivity, one row per program
 * with a name, an artist label and a time. onCreate checks connectivity and starts a worker
 * thread. That thread posts an empty form to the address in the schedule.url system property (or
 * its default) and reads the whole reply into result. It then posts a main-thread task that parses
 * result as a JSON array into RowData items in data, which CustomAdapter draws through a per-row
 * ViewHolder. The fields is, sb and result are shared between the worker and that task, and the
 * task reads them only after the worker has written them.
 */
package com.Melronor.iGanam;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class program extends ListActivity {
	static final String[] detail = new String[] {"Artist1","Artist2",
												"Artist3","Artist4","Artist5","Artist6","Artist7","Artist8"};
	static final String[] time = new String[] {
												"9.30 am", "10.30 am",
												"11.30 am", "12.30 pm", "1.30 pm", "2.30 pm", "3.30 pm","4.30 pm"};
	/**
	 * Backing list of the adapter, which keeps this same Vector, so rows added by the parse task
	 * show once notifyDataSetChanged runs.
	 */
	private Vector<RowData> data;
	RowData rd ;
	Context context;
	String title = null;
	private LayoutInflater mInflater;
	TextView tv;
	
	/**
	 * Nothing adds to this list here, so the POST body is an empty form.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	String result = null;
	InputStream is = null;
	StringBuilder sb=null;
	JSONObject json_data=null;
	JSONArray jArray;
	String programTime,programName;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread run where views and the
	 * adapter may be touched.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
    public void onCreate(Bundle savedInstanceState) {
    	context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programs);
       mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
       
        data = new Vector<RowData>();
        tv =(TextView) findViewById(R.id.textView1);
        // Without a connection no thread starts, the list stays empty and only a toast appears.
        if(isInternetConnectionActive()){
        	
        	// The request runs on its own thread, and what it shows is handed to the main thread,
        	// where the adapter set below is already attached.
        	new Thread(){
 				@Override
 				public void run()
 				{
        //http post
        try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(System.getProperty("schedule.url", "http://station.example/smartphones/date.php"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
        }catch(Exception e){
                // A failure while building or sending the request shows a dialog whose Ok button
                // exits the process; is stays null, so the read below fails too.
                mHandler.post(new Runnable(){ public void run(){
                alertMessage("Sorry,  This app need Internet connection","No internet Access");
                }});
        }
        //convert response to string
        try{
                // Each byte becomes one char under ISO-8859-1, read through an 8-char buffer; a
                // null is makes this throw, which the catch turns into a toast and leaves result
                // null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                sb = new StringBuilder();
                // The first line goes in without a newline and each later line gets one, so a
                // reply made of the lines [ and ] becomes "[]\n", whose trailing newline the JSON
                // parser skips.
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
               }

                is.close();
                result=sb.toString();
    
        }catch(Exception e){
            mHandler.post(new Runnable(){ public void run(){
            Toast.makeText(context, "No programs found", Toast.LENGTH_LONG).show();
            }});
       }

        // This task runs even after a failed fetch and then takes the result == null branch.
        mHandler.post(new Runnable(){ public void run(){
        //parsing data
        try{

       	 if(result != null)
       	 {
                jArray = new JSONArray(result);
                // Each element needs string fields dtTime and sProgram; a missing key throws
                // JSONException into the catch, and rows already added stay listed.
                for(int i=0;i<jArray.length();i++){
                        json_data = jArray.getJSONObject(i);
                        
                       programTime= json_data.getString("dtTime");
                       programName= json_data.getString("sProgram");
                     
                        // The artist text comes from the index alone, so element 2 shows Artist 2.
                        String artist= "Artist "+i;
               
                        rd = new RowData(i, programName,artist, programTime);
                        data.add(rd);
                        ((CustomAdapter) getListAdapter()).notifyDataSetChanged();
                }
                if(jArray.length()==0)
                {
                	tv.setText("No Programs Found");
                }
       	 }
       	 else
       	 {
       		
       		 tv.setText("No Programs Found");
       		Toast.makeText(context, "No programs found", Toast.LENGTH_LONG).show();
       		
       	 }
       	 
        }
     
        catch(JSONException e){
                tv.setText("No Programs Found");
        }catch(ParseException e){
          tv.setText("No Programs Found");
        }
        }});

 				}
 			}.start();
        
       }
       else{
       Toast.makeText(context, "Connection not available", Toast.LENGTH_LONG).show();
       }
        
        CustomAdapter adapter = new CustomAdapter(this, R.layout.prgmlist,
                R.id.prg_MainText, data);
        setListAdapter(adapter);
        
        // Typed text filters rows by RowData.toString, which joins id, title, detail and time with
        // spaces.
        getListView().setTextFilterEnabled(true);

    }
    /**
     * Pressing Ok cancels notification id 1 on the manager held by IGanamRadioActivity, then ends
     * the whole process with System.exit(0).
     */
    public void alertMessage(String msg, String title) {
        AlertDialog alrtDlg = new AlertDialog.Builder(this).create();
        alrtDlg.setTitle(title);
        alrtDlg.setMessage(msg);
        alrtDlg.setButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	IGanamRadioActivity.notificationManager.cancel(1);
                System.exit(0);
            }
        });
        alrtDlg.show();
    }
    /**
     * True only when an active network exists and reports itself both connected and available; a
     * null active network gives false.
     */
    public boolean isInternetConnectionActive() {

  	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

  	    NetworkInfo i = cm.getActiveNetworkInfo();

  	    if (i == null || !i.isConnected()  || !i.isAvailable() ) {

  	        return false;

  	    }

  	    return true;

  	}
    @Override 
      protected void onStart() { 
          super.onStart(); 
         } 

    @Override 
       protected void onStop() 
       { 
          super.onStop(); 
       } 

    @Override 
    protected void onDestroy() { 
        super.onDestroy(); 
    }

    @Override 
    protected void onPause() { 
        super.onPause(); 
    }

    @Override 
    protected void onResume() { 
        super.onResume(); 
    }

    private class RowData {
		protected int mId;
		protected String mTitle;
		protected String mDetail;
		protected String mTime;

		RowData(int id, String title, String detail, String time) {
			mId = id;
			mTitle = title;
			mDetail = detail;
			mTime = time;
		}

		@Override
		public String toString() {
			return mId + " " + mTitle + " " + mDetail + " " + mTime;
		}
	}

	/**
	 * The textViewResourceId given to super matters only to ArrayAdapter's own getView, which this
	 * class replaces.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get the data item for this position
			RowData rowData = getItem(position);

			// Check if an existing view is being reused, otherwise inflate the
			// view
			if (convertView == null) {
				// A new row is inflated with a null parent and tagged with a ViewHolder; recycled
				// rows come from earlier calls and already carry one, so the cast below finds a
				// holder.
				convertView = mInflater.inflate(R.layout.prgmlist, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);

			TextView detail = holder.getdetail();
			detail.setText(rowData.mDetail);

			TextView time = holder.gettime();
			time.setText(rowData.mTime);
			
			return convertView;
		}

		/**
		 * Each getter runs findViewById on the first request only and returns the stored view
		 * afterwards, so a recycled row skips the lookups.
		 */
		private class ViewHolder {
			private TextView title = null;
			private TextView detail = null;
			private TextView time = null;
			private ImageView image = null;
			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView gettitle() {
				if (null == title) {
					title = (TextView) mRow
							.findViewById(R.id.prg_MainText);
				}
				return title;
			}

			public TextView getdetail() {
				if (null == detail) {
					detail = (TextView) mRow
							.findViewById(R.id.prg_Artist);
				}
				return detail;
			}

			public TextView gettime() {
				if (time == null) {
					time = (TextView) mRow
							.findViewById(R.id.prg_Time);
				}
				return time;
			}

			public ImageView getImage() {
				if (null == image) {
					image = (ImageView) mRow.findViewById(R.id.prg_Image);
				}
				return image;
			}
		}
	}

}
