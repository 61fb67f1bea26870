/*
 * A form for sending an ijin attendance record, optionally with an image. onCreateView fills the
 * profile views from preferences and calls loadJenisIzin, whose reply fills the spinner and
 * MainActivity.fullDayIjinNames. Choosing a spinner entry copies that type's server Id into the
 * idJenisIzin view. Tapping card_datang or card_pulang calls submitAbsen with checktype 1 or 2,
 * which reads idJenisIzin and keterangan. When image_berkas is visible and the reply has an id,
 * uploadImage sends the image under that id before the reply's message is shown.
 */
package dev.nullpointer.baktiattendance.ui.main.presensi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.myhexaville.smartimagepicker.ImagePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dev.nullpointer.baktiattendance.MainActivity;
import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.nullpointer.baktiattendance.image.BitmapUtil;
import dev.nullpointer.baktiattendance.image.MultipartRequest;
import dev.nullpointer.baktiattendance.image.VolleySingleton;
import dev.pti.baktiattendance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsenIjinFragment extends Fragment {
    public final static String TAG = AbsenIjinFragment.class.getSimpleName();
    View rootView;

    @BindView(R.id.sp_jenis_izin)
    Spinner jenisIzin;
    @BindView(R.id.id_jenis_izin)
    TextView idJenisIzin;
    @BindView(R.id.ic_profile)
    ImageView profile_image;
    @BindView(R.id.nama_pegawai)
    TextView nama_pegawai;
    @BindView(R.id.input_namalengkap)
    EditText namaLengkap;
    @BindView(R.id.dept_pegawai)
    TextView dept_pegawai;
    @BindView(R.id.jabatan)
    TextView jabatan;
    @BindView(R.id.input_ketarangan)
    EditText keterangan;

    @BindView(R.id.image_berkas)
    ImageView image_berkas;

    SharedPreferences preferences;

    private ImagePicker imagePicker;

    String selectedJenis;

    /**
     * Spinner labels: a placeholder at index 0, then one "Kode - Nama" entry per server type. The
     * adapter built below wraps this same list.
     */
    List<String> jenisIzinList = null;
    // The server's "Id" of each type, in the order of jenisIzinList after its placeholder.
    List<String> jenisIzinIdList = new ArrayList<>();
    ArrayAdapter<String> jenisIzinAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_absen_ijin, container, false);
        ButterKnife.bind(this, rootView);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        namaLengkap.setText(preferences.getString("nama", ""));
        nama_pegawai.setText(preferences.getString("nama", ""));
        dept_pegawai.setText(preferences.getString("department", ""));
        jabatan.setText(preferences.getString("jabatan", ""));

        // Loads the stored profile picture URL into the profile image. It first shows a
        // half-resolution thumbnail, crops the picture to a circle with CircleTransform, fades it
        // in, and keeps both the original and the resized image in Glide's disk cache.
        DrawableTypeRequest<String> requestBuilder = Glide
                .with(this)
                .load(preferences.getString("profile_pic", ""));

        requestBuilder.crossFade();
        requestBuilder.thumbnail(.5f);
        requestBuilder.bitmapTransform(new Transformation[]{new CircleTransform(getActivity())});
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(profile_image);

        // Must exist before loadJenisIzin is called, because its reply clears and refills it. That
        // reply also notifies jenisIzinAdapter, which is only assigned below; Volley posts replies
        // to the main thread, so the reply cannot run before this method returns.
        jenisIzinList = new ArrayList<>();
        loadJenisIzin();

        jenisIzinAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.jenis_ijin_item, jenisIzinList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                // In the dropdown, the placeholder row is drawn blue and every real type black.
                if (position == 0) {
                    mTextView.setTextColor(Color.BLUE);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disabling position 0 stops the placeholder from being picked in the dropdown,
                // but it still shows as the spinner's starting entry.
                if (position == 0) return false;
                else return true;
            }
        };

        jenisIzinAdapter.setDropDownViewResource(R.layout.jenis_ijin_item);
        jenisIzin.setAdapter(jenisIzinAdapter);

        jenisIzin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = (String) parent.getItemAtPosition(position);
                // Position 0 is ignored. idJenisIzin receives the server's "Id" of the chosen
                // type; for example, position 3 is result[2] and is sent as its "Id".
                if (position > 0) {
                    selectedJenis = text;
                    idJenisIzin.setText(jenisIzinIdList.get(position - 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick started before the fragment was recreated comes back to a new one with no picker.
        if (imagePicker == null)
            imagePicker = new ImagePicker(getActivity(), null, uri -> {
                        image_berkas.setImageURI(uri);
                        image_berkas.setVisibility(View.VISIBLE);
                    }
            );
        imagePicker.handleActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission answers for the picker's own requests back to the picker.
        imagePicker.handlePermission(requestCode, grantResults);
    }

    /**
     * Sends the image shown in imageView to server + "/importfile", tagged "ijin_absen" with the
     * id from the submit response. On success it shows message, which comes from that earlier
     * response, and leaves the screen; the upload response body is not read.
     */
    void uploadImage(final ImageView imageView, final String id, final String message) {

        String url = preferences.getString("server", "");

        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST, url + "/importfile",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // If the fragment has left its activity by the time the reply arrives,
                        // nothing is shown.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), message + "", Toast.LENGTH_SHORT).show();
                        // The screen closes only after a successful upload; without an image,
                        // submitAbsen leaves the screen open.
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
                Map<String, String> params = new HashMap<>();

                params.put("api_key", preferences.getString("api_key", ""));
                params.put("id", id);
                params.put("last_latlong", ""); // TODO
                params.put("type", "ijin_absen");

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();

                // BitmapUtil turns the shown drawable into bytes, which are sent as part "file"
                // with the fixed name file_avatar.jpg and type image/jpeg.
                params.put("file", new DataPart("file_avatar.jpg",
                        BitmapUtil.drawableToBytes(getActivity().getBaseContext(), imageView.getDrawable()), "image/jpeg"));

                return params;
            }
        };

        VolleySingleton.getInstance(getActivity().getBaseContext()).addToRequestQueue(multipartRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @OnClick(R.id.card_datang)
    void datang() {
        // Sends checktype 1; pulang sends 2.
        submitAbsen("1");
    }

    @OnClick(R.id.card_pulang)
    void pulang() {
        submitAbsen("2");
    }


    /**
     * Posts {"jsonrpc":2,"method":"POST","object":"absen","param":{...}} to the URL stored under
     * "server". The "ijin" value is the text of the idJenisIzin view as it stands at the moment of
     * the tap.
     */
    void submitAbsen(String checkType) {
        try {
            JSONObject param = new JSONObject();
            param.accumulate("api_key", preferences.getString("api_key", ""));
            param.accumulate("last_latlong", preferences.getString("lat_long", ""));
            param.accumulate("imei", preferences.getString("imei_id", ""));

            param.accumulate("checktype", checkType); // 1:datang, 2:pulang
            param.accumulate("ijin", idJenisIzin.getText().toString()); // id_jenis_izin
            // type_ijin is sent as the string "true", while loadJenisIzin sends absen as a
            // boolean.
            param.accumulate("type_ijin", "true");
            param.accumulate("keterangan", keterangan.getText().toString());

            JSONObject bodyPostJson = new JSONObject(param.toString());

            final Map<String, Object> containerJsonMap = new ArrayMap<>();
            containerJsonMap.put("jsonrpc", 2);
            containerJsonMap.put("method", "POST");
            containerJsonMap.put("object", "absen");
            containerJsonMap.put("param", bodyPostJson);

            String url = preferences.getString("server", "");
            Log.i(TAG, "param : " + url);

            JSONObject containerJsonObject = new JSONObject(containerJsonMap);

            Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, containerJsonObject, response -> {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                // called when response HTTP status is "200 OK"
                Log.i(TAG, "response : " + response);

                try {
                    JSONObject result = response.getJSONObject("result");
                    // The visibility of image_berkas is the only sign that an image was picked;
                    // the picker callback makes it visible. If there is an image but the result
                    // has no id, only the message is shown and nothing is uploaded.
                    if(image_berkas.getVisibility() == View.VISIBLE && result.has("id")) {
                        // A non-numeric id throws here and ends in the "Terjadi Kesalahan -"
                        // toast.
                        int id = result.getInt("id");
                        String message = result.getString("message");
                        uploadImage(image_berkas, String.valueOf(id), message);
                    } else {
                        Toast.makeText(getActivity(), result.getString("message") + "", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that can't be read shows this text ending in a dash; the network
                    // error path below shows the variant ending in an underscore.
                    Toast.makeText(getActivity(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                }

            }, error -> {
                Log.i("MainActivity", "error : " + error);
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
            });

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @OnClick(R.id.input_upload_berkas)
    void uploadBerkas() {
        // Builds a new picker on each tap. Its callback makes image_berkas visible, which is what
        // submitAbsen checks before uploading.
        imagePicker = new ImagePicker(getActivity(),
                null, uri -> {
            // cropping enabled
            image_berkas.setImageURI(uri);
            image_berkas.setVisibility(View.VISIBLE);
        });
        imagePicker.choosePicture(true);
    }


    /**
     * Asks the server for object "jenis_ijin" with absen set to true, then rebuilds the spinner
     * lists and MainActivity.fullDayIjinNames from the result array in the reply.
     */
    void loadJenisIzin() {
        try {
            JSONObject param = new JSONObject();
            param.accumulate("api_key", preferences.getString("api_key", ""));
            param.accumulate("last_latlong", preferences.getString("lat_long", ""));
            param.accumulate("imei", preferences.getString("imei_id", ""));
            param.accumulate("absen", true);

            JSONObject bodyPostJson = new JSONObject(param.toString());

            final Map<String, Object> containerJsonMap = new ArrayMap<>();
            containerJsonMap.put("jsonrpc", 2);
            containerJsonMap.put("method", "POST");
            containerJsonMap.put("object", "jenis_ijin");
            containerJsonMap.put("param", bodyPostJson);

            String url = preferences.getString("server", "");

            JSONObject containerJsonObject = new JSONObject(containerJsonMap);

            Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, containerJsonObject, response -> {
                // called when response HTTP status is "200 OK"
                Log.i(TAG, "response : " + response);

                try {
                    JSONArray result = response.getJSONArray("result");
                    int length = result.length();

                    // All three collections are emptied before being refilled, so a repeated load
                    // replaces the entries rather than adding to them. Index i of jenisIzinIdList
                    // stays paired with index i + 1 of jenisIzinList, because only the label list
                    // gets the placeholder.
                    MainActivity.fullDayIjinNames.clear();
                    jenisIzinList.clear();
                    jenisIzinIdList.clear();
                    jenisIzinList.add("-- Pilih Jenis Ijin --");

                    for (int i = 0; i < length; i++) {
                        JSONObject e = result.getJSONObject(i);

                        // For an entry {"Id":"7","Kode":"K","Nama":"N"}, the label is "K - N", "7"
                        // goes into jenisIzinIdList, and fullDayIjinNames maps 7 to "K - N".
                        String jenis_ijin = e.getString("Kode") + " - " + e.getString("Nama");
                        jenisIzinIdList.add(e.getString("Id"));
                        jenisIzinList.add(jenis_ijin);

                        int id = 0;
                        try {
                            id = Integer.parseInt(e.getString("Id"));
                        } catch (NumberFormatException ex) {
                            // ignore
                        }

                        // An Id that isn't an integer leaves the key at 0, so several such entries
                        // overwrite each other there and the last one stays.
                        MainActivity.fullDayIjinNames.put(id, jenis_ijin);
                    }

                    jenisIzinAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> Log.i("MainActivity", "error : " + error));

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
