/*
 * Builds a form that sends one request to the server named in the default SharedPreferences, with
 * an optional image. onCreateView fills the profile header, sets both date fields to today and
 * fills the tipe list and the two jenis lists from MainActivity's static maps, calling
 * loadJenisIjin when the jenis maps are empty. Picking a tipe swaps the jenis spinner's backing
 * list, and both spinner listeners write the ids that submitIzin sends into the hidden TextViews
 * idTipeIzin and idJenisIzin. submitIzin posts the form, and when an image was picked and the
 * reply carries an id, uploadImageFile sends the image and closes the screen once that upload
 * succeeds. When the arguments carry an izinToEdit, onActivityCreated prefills the form and
 * selects its jenis after a 500 ms delay.
 */
package dev.nullpointer.baktiattendance.ui.main.perizinan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.myhexaville.smartimagepicker.ImagePicker;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.nullpointer.baktiattendance.crypto.DatePickerDialogFragment;
import dev.nullpointer.baktiattendance.image.BitmapUtil;
import dev.nullpointer.baktiattendance.image.MultipartRequest;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.nullpointer.baktiattendance.model.AttendanceReport;
import dev.pti.baktiattendance.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerizinanFragment extends Fragment {

    public static final String TAG = PerizinanFragment.class.getSimpleName();

    /**
     * Package-private so the generated PerizinanFragment_ViewBinding can assign them directly;
     * they are set by ButterKnife.bind in onCreateView and reset to null by the binding's unbind.
     */
    @BindView(R.id.img_get_calendar_start) ImageView getDateRangeStart;
    @BindView(R.id.img_get_calendar_end) ImageView getDateRangeEnd;
    @BindView(R.id.et_start_date) EditText etStartDate;
    @BindView(R.id.et_end_date) EditText etEndDate;
    /**
     * Set by the date picker callback to the picked range's start and end as dd-MM-yyyy text;
     * submitIzin reads the two EditTexts, not these fields.
     */
    String startDate, endDate;
    @BindView(R.id.sp_jenis_izin) Spinner jenisIzin;
    @BindView(R.id.sp_tipe_izin) Spinner tipeIzin;
    /**
     * Hidden carriers of the submitted ids: idTipeIzin holds the tipe spinner position,
     * idJenisIzin holds the map key whose name matches the chosen jenis text.
     */
    @BindView(R.id.id_jenis_izin) TextView idJenisIzin;
    @BindView(R.id.id_tipe_izin) TextView idTipeIzin;
    @BindView(R.id.ic_profile) ImageView profile_image;
    @BindView(R.id.nama_pegawai) TextView nama_pegawai;
    @BindView(R.id.input_namalengkap) EditText namaLengkap;
    @BindView(R.id.dept_pegawai) TextView dept_pegawai;
    @BindView(R.id.jabatan) TextView jabatan;
    @BindView(R.id.submit_izin) Button btnSubmitIzin;
    @BindView(R.id.input_alasan) EditText alasan;
    @BindView(R.id.image_berkas) ImageView image_berkas;
    View rootView;
    SharedPreferences prefs;
    /**
     * jenisIzinItems is the jenis adapter's backing list and is refilled in place from
     * jenisIzinList (full-day) or jenisIzinSetengahHariList (half-day); each of these keeps the
     * hint at index 0. When the lists come from the cache, jenisIzinItems stays empty until a tipe
     * is picked.
     */
    List<String> jenisIzinItems = null, jenisIzinList = null, jenisIzinSetengahHariList = null, tipeIzinItems = null;
    ArrayAdapter<String> jenisIzinAdapter = null, tipeIzinAdapter = null;
    /**
     * Display text of the current picks; submitIzin sends the ids from the hidden TextViews
     * instead, and selectedJenisIzin is cleared whenever the tipe changes.
     */
    String selectedJenisIzin, selectedTipeIzin;
    /**
     * Non-null means edit mode: the form is prefilled from it and its id is sent with the
     * submission. Read in onActivityCreated() from the arguments newInstanceWithIzin sets, so
     * edit mode survives the fragment's recreation.
     */
    AttendanceReport izinToEdit = null;
    /**
     * Assigned in uploadBerkas, and in onActivityResult when a pick started before the fragment
     * was recreated comes back to the new one.
     */
    private ImagePicker imagePicker;

    /**
     * The argument is cast to AttendanceReport, so any other type throws ClassCastException here;
     * the key "izinToEdit" is the one onActivityCreated reads back.
     */
    public static PerizinanFragment newInstanceWithIzin(Object izin){
        PerizinanFragment fragment = new PerizinanFragment();
        Bundle args = new Bundle();
        args.putSerializable("izinToEdit", (AttendanceReport) izin);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * No arguments are set, so izinToEdit stays null and the form opens in create mode.
     */
    public static PerizinanFragment newInstance() {
        return new PerizinanFragment();
    }
    /**
     * startDateReq picks the target field: true writes the picked range's start into etStartDate,
     * false writes its end into etEndDate, while both startDate and endDate are updated either
     * way.
     */
    private void showDatePicker(boolean startDateReq) {
        // Initialize
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        frag.setCallback(new DatePickerDialogFragment.OnDateSelectedListener(){
            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "User cancel",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDateSelected(SelectedDate selectedDate, int hourOfDay, int minute,
                                       final SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                       String recurrenceRule) {
                // Same pattern onCreateView uses for today's date, so a picked date and the
                // default look alike.
                String pattern = "dd-MM-yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Calendar calendar = selectedDate.getStartDate();
                Date date = calendar.getTime();
                startDate = simpleDateFormat.format(date);
                calendar = selectedDate.getEndDate();
                date = calendar.getTime();
                endDate = simpleDateFormat.format(date);
                if(startDateReq){
                    etStartDate.setText(startDate);
                }else etEndDate.setText(endDate);
            }
        });

        // Options
        SublimeOptions options = new SublimeOptions();
        // Range picking is on, so one pick yields a start and an end, but only the one matching
        // startDateReq is shown.
        options.setCanPickDateRange(true);
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        frag.setArguments(bundle);

        frag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        frag.show(getFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * prefs is assigned here and read by loadJenisIjin, submitIzin and uploadImageFile, so those
     * must run after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_perizinan, container, false);

        // Must run before any bound field below is touched, since it is what assigns them.
        ButterKnife.bind(this, rootView);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Missing keys fall back to an empty string, so the header shows blank rather than
        // failing.
        namaLengkap.setText(prefs.getString("nama",""));
        nama_pegawai.setText(prefs.getString("nama",""));
        dept_pegawai.setText(prefs.getString("department",""));
        jabatan.setText(prefs.getString("jabatan",""));
        // Loads the picture URL from "profile_pic", shows a half-size thumbnail first, crops it
        // round with CircleTransform and caches on disk with strategy ALL.
        DrawableTypeRequest<String> glideRequest = Glide.with(this)
                .load(prefs.getString("profile_pic",""));

        glideRequest.crossFade();
        glideRequest.thumbnail(0.5f);
        glideRequest.bitmapTransform(new Transformation[]{new CircleTransform(getActivity())});
        glideRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideRequest.into(profile_image);

        Calendar c = Calendar.getInstance();

        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());

        // Both fields start at today, so a one-day request needs no picker.
        etStartDate.setText(formattedDate);
        etEndDate.setText(formattedDate);

        // Fresh lists on each view creation; the adapters built below wrap these very instances.
        jenisIzinItems = new ArrayList<>();
        jenisIzinList = new ArrayList<>();
        jenisIzinSetengahHariList = new ArrayList<>();
        tipeIzinItems = new ArrayList<>();

        // The tipe order follows the map's keySet iteration and is not sorted. This order matters
        // because the spinner position becomes the submitted tipe_ijin. When the cache is empty,
        // initIjinTypes fills it before this list is built.
        if (MainActivity.ijinTypeNames.size()==0) MainActivity.initIjinTypes();
        // If the map is still empty here, tipeIzinItems stays empty, without even the hint row.
        if (MainActivity.ijinTypeNames.size()>0){
            tipeIzinItems.clear();
            tipeIzinItems.add("-- Pilih Tipe Ijin --");
            // Example: if iteration yields names A then B, A sits at position 1 and is sent as
            // tipe_ijin "1"; position 1 is also the one tipe that shows the full-day jenis list.
            for (Integer i : MainActivity.ijinTypeNames.keySet()) {
                tipeIzinItems.add(MainActivity.ijinTypeNames.get(i));
            }
        }

        // The cache is used only when both maps hold entries; otherwise loadJenisIjin refetches
        // and replaces both.
        if (MainActivity.fullDayIjinNames.size() > 0 && MainActivity.halfDayIjinNames.size() > 0 ) {
            jenisIzinList.clear();
            jenisIzinList.add("-- Pilih Jenis Ijin --");
            // Keys are sorted so jenis names appear in id order: keys {7, 2, 5} give hint, name 2,
            // name 5, name 7.
            List<Integer> keys = new ArrayList<>(MainActivity.fullDayIjinNames.keySet());
            Collections.sort(keys);
            for (Integer i: keys) {
                jenisIzinList.add(MainActivity.fullDayIjinNames.get(i));
            }
            keys.clear();

            jenisIzinSetengahHariList.clear();
            jenisIzinSetengahHariList.add("-- Pilih Jenis Ijin --");
            keys = new ArrayList<>(MainActivity.halfDayIjinNames.keySet());
            Collections.sort(keys);
            for (Integer i: keys) {
                jenisIzinSetengahHariList.add(MainActivity.halfDayIjinNames.get(i));
            }
            keys.clear();
        }else{
            // Asynchronous: the adapter below is built before the reply, and the reply refills
            // jenisIzinItems and notifies that adapter.
            loadJenisIjin();
        }

        // The adapter holds jenisIzinItems itself, so the in-place clear and addAll elsewhere,
        // followed by notifyDataSetChanged, is what changes the spinner's content.
        jenisIzinAdapter = new ArrayAdapter<String>(getActivity(),R.layout.jenis_ijin_item, jenisIzinItems){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    // Set the hint text color blue
                    tv.setTextColor(Color.BLUE);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };jenisIzinAdapter.setDropDownViewResource(R.layout.jenis_ijin_item);
        jenisIzin.setAdapter(jenisIzinAdapter);
        // Maps the chosen text back to its id by name, searching the full-day map first and the
        // half-day map only if nothing was found.
        jenisIzin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                Log.d(TAG,"onItemSelected:"+ position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    selectedJenisIzin = selectedItemText;
                    int idJenisIjin = 0;
                    for (Map.Entry<Integer, String> m : MainActivity.fullDayIjinNames.entrySet()){

                        String name = m.getValue();

                        if(Objects.equals(selectedItemText,name)){
                            idJenisIjin = m.getKey();
                            break;
                        }
                    }
                    // A match whose key is 0 (loadJenisIjin stores 0 for an unparsable Id) looks
                    // the same as no match, so the half-day map is searched too and 0 is written
                    // if it also fails.
                    if(idJenisIjin==0) {
                        for (Map.Entry<Integer, String> m : MainActivity.halfDayIjinNames.entrySet()){

                            String name = m.getValue();

                            if(Objects.equals(selectedItemText,name)){
                                idJenisIjin = m.getKey();
                                break;
                            }
                        }
                    }
                    Log.d(TAG,"IDX:"+idJenisIjin);
                    // Stored as text because submitIzin reads the id back from this TextView.
                    idJenisIzin.setText(idJenisIjin+"");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same disabled blue hint at position 0 as the jenis adapter.
        tipeIzinAdapter = new ArrayAdapter<String>(getActivity(),R.layout.jenis_ijin_item, tipeIzinItems){
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    // Set the hint text color blue
                    tv.setTextColor(Color.BLUE);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        tipeIzinAdapter.setDropDownViewResource(R.layout.jenis_ijin_item);
        tipeIzin.setAdapter(tipeIzinAdapter);

        tipeIzin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                // If user change the default selection
                // First item is disable and it is used for hint
                if (position > 0) {
                    selectedTipeIzin = selectedItemText;
                    // The position itself is the tipe id sent: the second real entry, at position
                    // 2, sends "2".
                    idTipeIzin.setText(position+"");
                    jenisIzinItems.clear();
                    // Position 1 selects the full-day list; every later position selects the
                    // half-day list.
                    jenisIzinItems.addAll((position==1) ? jenisIzinList : jenisIzinSetengahHariList);
                    jenisIzinAdapter.notifyDataSetChanged();
                    // The hint is reselected after swapping lists, so neither a position nor a
                    // jenis from the previous list is reused against the new one.
                    jenisIzin.setSelection(0, true);
                    selectedJenisIzin = null;
                    idJenisIzin.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The start icon fills etStartDate and the end icon fills etEndDate through
        // showDatePicker.
        getDateRangeStart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(true);
                    }
                });
        getDateRangeEnd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker(false);
                    }
                });

        return rootView;
    }
    /**
     * Every activity result reaching this fragment is handed to the picker, whatever its request
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker == null)
            imagePicker = new ImagePicker(getActivity(), null, uri -> {
                        image_berkas.setImageURI(uri);
                        image_berkas.setVisibility(View.VISIBLE);
                    }
            );
        imagePicker.handleActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.handlePermission(requestCode, grantResults);
    }

    /**
     * Sends the image as a JPEG multipart to server + "/importfile", tagged with the izin id. The
     * screen is closed only after this upload succeeds. On error a toast says so and the form
     * stays open.
     */
    void uploadImageFile(ImageView imageView, String id, final String successMessage){
        String url = prefs.getString("server","");
        MultipartRequest multipartReq = new MultipartRequest(Request.Method.POST,
                url + "/importfile", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The reply can arrive after the fragment is detached; returning early avoids
                // using a null activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), successMessage + "", Toast.LENGTH_SHORT).show();
                // Closing the screen here is what ends a submission that carried an image.
                getActivity().onBackPressed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // id links the uploaded file to the record the submit created, and "type" is fixed
                // to "ijin".
                Map<String, String> params = new HashMap<>();
                params.put("api_key", prefs.getString("api_key", ""));
                params.put("id", id);
                params.put("last_latlong", "");
                params.put("type", "ijin");
                return params;
            }

            @Override
            protected Map<String, MultipartRequest.DataPart> getByteData() {
                Map<String, MultipartRequest.DataPart> params = new HashMap<>();
                // The bytes come from the ImageView's drawable through BitmapUtil, not from the
                // picked file, and are always named file_avatar.jpg with type image/jpeg.
                params.put("file", new MultipartRequest.DataPart("file_avatar.jpg", BitmapUtil.drawableToBytes(PerizinanFragment.this.getActivity().getBaseContext(),imageView.getDrawable()), "image/jpeg"));

                return params;
            }
        };

        VolleySingleton.getInstance(getActivity().getBaseContext()).addToRequestQueue(multipartReq);
    }

    /**
     * Runs after onCreateView, so the bound views, lists and adapters exist when the form is
     * prefilled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null)
            izinToEdit = (AttendanceReport) getArguments().getSerializable("izinToEdit");

        if(izinToEdit!=null){
            alasan.setText(izinToEdit.getAlasan());
            etStartDate.setText(izinToEdit.getTglIjin());
            etEndDate.setText(izinToEdit.getTglIjinSampai());
            // getTipeIjin is used directly as the spinner position, mirroring how idTipeIzin
            // is derived from the position. Selecting a tipe refills the jenis list and resets it
            // to the hint.
            tipeIzin.setSelection(izinToEdit.getTipeIjin(),true);
            // The jenis pick is made later so that it lands after the tipe listener, which resets
            // jenis to the hint, has run.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Resolves the stored jenis id to its display name, full-day map first; a null
                    // result (id absent from both caches) leaves jenis on the hint.
                    String jenisIjin = MainActivity.fullDayIjinNames.get(izinToEdit.getJenisIjin());
                    if(jenisIjin==null) jenisIjin = MainActivity.halfDayIjinNames.get(izinToEdit.getJenisIjin());
                    Log.i(TAG, "jenisIjin : " + jenisIjin);
                    if(jenisIjin==null) return;

                    boolean found = false;
                    // The index found in the full-day list, or else in the half-day list, is
                    // applied to the spinner, which shows whichever list the tipe chose.
                    for (int i=0;i<jenisIzinList.size();i++){
                        if(jenisIjin.equals(jenisIzinList.get(i))) {
                            jenisIzin.setSelection(i, true);
                            found = true;
                            break;
                        }
                    }
                    if(!found)
                    for (int i=0;i<jenisIzinSetengahHariList.size();i++){
                        if(jenisIjin.equals(jenisIzinSetengahHariList.get(i))) {
                            jenisIzin.setSelection(i, true);
                            found = true;
                            break;
                        }
                    }
                }
            }, 500);
            // Only the label changes; submitIzin sends izinToEdit's id to mark the update.
            btnSubmitIzin.setText("Update Izin");
        }
    }

    /**
     * Posts {"jsonrpc":2,"method":"POST","object":"jenis_ijin","param":{...}} with absen false; a
     * successful reply replaces both MainActivity jenis maps and both local lists.
     */
    void loadJenisIjin(){
        try {
            JSONObject data = new JSONObject();
            data.accumulate("api_key", prefs.getString("api_key",""));
            data.accumulate("last_latlong", prefs.getString("lat_long",""));
            data.accumulate("imei", prefs.getString("imei_id",""));
            data.accumulate("absen", false);

            JSONObject inner = new JSONObject(data.toString());
            Map<String, Object> mapParams = new ArrayMap<>();
            mapParams.put("jsonrpc", 2);
            mapParams.put("method", "POST");
            mapParams.put("object", "jenis_ijin");
            mapParams.put("param", inner);

            JSONObject json = new JSONObject(mapParams);
            String url = prefs.getString("server","");
            Request<JSONObject> strRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    response -> {
                        Log.i(TAG, "response : " + response);
                        try {
                            JSONArray jsonArray = response.getJSONArray("result");
                            int count = jsonArray.length();
                            JSONObject jsonRow = null;
                            MainActivity.fullDayIjinNames.clear();
                            MainActivity.halfDayIjinNames.clear();
                            jenisIzinList.clear();
                            jenisIzinList.add("-- Pilih Jenis Ijin --");
                            jenisIzinSetengahHariList.clear();
                            jenisIzinSetengahHariList.add("-- Pilih Jenis Ijin --");
                            // Example row {Id:"4", Kode:"A1", Nama:"Sample", SetengahHari:false}
                            // becomes full-day key 4 with text "A1 - Sample". A row missing Kode,
                            // Nama or SetengahHari throws, ending the loop with only the earlier
                            // rows kept and the spinner list not refreshed.
                            for (int i = 0; i < count; i++) {
                                jsonRow = jsonArray.getJSONObject(i);
                                int idJenisijin = 0;
                                try {
                                    idJenisijin = Integer.parseInt(jsonRow.getString("Id"));
                                } catch (NumberFormatException e) {
                                }
                                String txtJenisIzin = jsonRow.getString("Kode") + " - "+ jsonRow.getString("Nama");
                                if(!jsonRow.getBoolean("SetengahHari")) {
                                    jenisIzinList.add(txtJenisIzin);
                                    MainActivity.fullDayIjinNames.put(idJenisijin, txtJenisIzin);
                                }else {
                                    jenisIzinSetengahHariList.add(txtJenisIzin);
                                    MainActivity.halfDayIjinNames.put(idJenisijin, txtJenisIzin);
                                }
                            }
                            // After a load the spinner shows the list of the selected tipe, as the
                            // tipe listener picks it (full-day while none is selected).
                            jenisIzinItems.clear();
                            jenisIzinItems.addAll(tipeIzin.getSelectedItemPosition() > 1 ? jenisIzinSetengahHariList : jenisIzinList);
                            jenisIzinAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                        Log.i("MainActivity", "error : " + error);
                    });
            // 15-second timeout with Volley's default retry count and backoff multiplier.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Body shape is {"jsonrpc":2,"method":"POST","object":"add_ijin","filter":1,"param":{...}}; id
     * is empty in create mode, and tipe_ijin and jenis_ijin go as text, empty if not picked.
     */
    @OnClick(R.id.submit_izin) void submitIzin(){
        JSONObject json;
        try {
            String id = (izinToEdit!=null)?izinToEdit.getId():"";
            JSONObject data = new JSONObject();
            data.accumulate("api_key", prefs.getString("api_key",""));
            data.accumulate("last_latlong", prefs.getString("lat_long",""));
            data.accumulate("imei", prefs.getString("imei_id",""));
            data.accumulate("id", id);
            data.accumulate("tipe_ijin", idTipeIzin.getText().toString());
            data.accumulate("jenis_ijin", idJenisIzin.getText().toString());
            data.accumulate("alasan", alasan.getText().toString());
            data.accumulate("tgl_ijin", etStartDate.getText().toString());
            data.accumulate("tgl_ijin_sampai", etEndDate.getText().toString());
            // inner is a separate copy parsed from data's text, so removing api_key from
            // loggedParam below leaves the sent body intact.
            JSONObject inner = new JSONObject(data.toString());
            Map<String, Object> mapParams = new ArrayMap<>();
            mapParams.put("jsonrpc", 2);
            mapParams.put("method", "POST");
            mapParams.put("object", "add_ijin");
            mapParams.put("filter", 1);
            mapParams.put("param", inner);
            json = new JSONObject(mapParams);

            String url = prefs.getString("server","");
            // the api key is left out of the logged parameters
            JSONObject loggedParam = new JSONObject(inner.toString());
            loggedParam.remove("api_key");
            Log.i(TAG, "param : " + url + " " + loggedParam);
            Request<JSONObject> strRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                    response -> {
                        if (getActivity() == null) return;
                        Log.i(TAG, "response : " + response);
                        try {
                            JSONObject jsonResult = response.getJSONObject("result");
                            // The image is uploaded only when one was picked (the view becomes
                            // visible only in the picker callback) and the reply has an id;
                            // otherwise a toast shows the message and the screen stays open.
                            if(image_berkas.getVisibility()==View.VISIBLE && jsonResult.has("id")){
                                // A non-numeric id makes getInt throw, which lands in the catch
                                // below and shows the error toast.
                                String lastidizin = String.valueOf(jsonResult.getInt("id"));
                                uploadImageFile(image_berkas, lastidizin, jsonResult.getString("message"));
                            }else Toast.makeText(getActivity(), jsonResult.getString("message") + "", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                        }
                    }, error -> {
                        Log.i("MainActivity", "error : " + error);
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                    });
            // Same timeout and retry settings as loadJenisIjin.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            VolleySingleton.getInstance(getActivity()).addToRequestQueue(strRequest);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }
    /**
     * The host must be MainActivity, or the cast throws ClassCastException.
     */
    @OnClick(R.id.btn_history_ijin) void toHistoryIjin(){
        ((MainActivity)getActivity()).navigateTo(5,"history_ijin");
    }
    /**
     * Each click replaces the picker, so onActivityResult and onRequestPermissionsResult reach the
     * most recent one.
     */
    @OnClick(R.id.input_upload_berkas) void uploadBerkas(){
        imagePicker = new ImagePicker(getActivity(), null, uri -> {
                    image_berkas.setImageURI(uri);
                    image_berkas.setVisibility(View.VISIBLE);
                }
        );
        imagePicker.choosePicture(true);
    }
}
