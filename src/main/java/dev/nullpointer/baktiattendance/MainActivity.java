/*
 * Hosts a navigation drawer and swaps one content fragment into R.id.frame, picking it from the
 * static pair selectedMenuIndex and currentFragmentTag. Drawer taps, back presses, onCreate and
 * callers of navigateTo all set that pair and then call loadBerandaFragment. loadBerandaFragment
 * checks the menu item, sets the toolbar title and posts the fragment replacement to the handler,
 * unless a fragment with that tag is already attached. On creation the activity fills the drawer
 * header from the default SharedPreferences written at login, and fetches ijin types from the
 * stored server into static maps that other screens read. Logout posts to the same server, clears
 * the stored session and returns to LoginActivity.
 */
package dev.nullpointer.baktiattendance;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dev.nullpointer.baktiattendance.crypto.CircleTransform;
import dev.nullpointer.baktiattendance.ui.main.admin.AdminFragment;
import dev.nullpointer.baktiattendance.ui.main.admin.AdminIjinListFragment;
import dev.nullpointer.baktiattendance.ui.main.admin.ApproveIzinFragment;
import dev.nullpointer.baktiattendance.ui.main.home.HomeFragment;
import dev.nullpointer.baktiattendance.ui.main.home.LokasiAbsenFragment;
import dev.nullpointer.baktiattendance.ui.main.laporan.LaporanFragment;
import dev.nullpointer.baktiattendance.ui.main.perizinan.HistoryIjinFragment;
import dev.nullpointer.baktiattendance.ui.main.perizinan.PerizinanFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.AbsenIjinFragment;
import dev.nullpointer.baktiattendance.ui.main.presensi.PresensiFragment;
import dev.pti.baktiattendance.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static, so fragments and navigateTo callers share it and it outlives a recreated activity in
     * the same process; onCreate resets it only on a fresh start. getHomeFragment,
     * checkSelectedMenuItem and updateToolbarTitle all read it as an index.
     */
    public static int selectedMenuIndex = 0;
    /**
     * Serves both to look up an attached fragment and to tag the new one, so two screens given the
     * same tag would count as the same screen.
     */
    public static String currentFragmentTag  = "beranda";
    /**
     * Only assigned here and only read in onBackPressed, so back always returns to index 0 before
     * leaving.
     */
    private boolean returnsHomeOnBack = true;

    /**
     * Created in onCreate before the first fragment load; loadBerandaFragment posts its
     * transaction here so it runs after the current call, including the drawer close, has
     * returned.
     */
    private Handler handler;

    // widgets
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private View navHeaderView;
    private ImageView profileImage;
    private TextView nameText;
    private TextView departmentText;

    private Toolbar toolbar;

    /**
     * Indexed by selectedMenuIndex; an index at or past its length leaves the toolbar title
     * unchanged.
     */
    private String[] navItemTitles;

    /**
     * Default preferences whose session keys (api_key, server, nama, group_id and others) are
     * written by ScanActivity at login.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Returns true only when both result arrays are non-empty and no permission in pVerify is
     * found with a non-granted result. Example: pVerify {COARSE, FINE}, permissions {FINE}, grants
     * {DENIED} gives false; the same with {GRANTED} gives true even though COARSE was never
     * reported. Empty arrays, which the platform passes when the request is interrupted, give
     * false.
     */
    public static boolean verifyWithSpecificPermissions (int[] grantResults, String[] permissions, String[] pVerify)
    {
        boolean ret_val = true;
        boolean perm_match = true;

        if(grantResults.length >= 1 && permissions.length >= 1 ) {

            Log.d(TAG, " --- verifyWithSpecificPermissions pre:" + grantResults.length + " " + permissions.length + " " + pVerify.length);

            for(int i = 0;  i < pVerify.length; i++) {
                perm_match = true;
                String s_perm = pVerify[i];

                // only the first matching entry decides; a permission not found counts as granted
                for(int j = 0; j < permissions.length; j++) {
                    if(s_perm.equals(permissions[j]) ) {
                        Log.d(TAG, " --- perm :" + s_perm + " " + grantResults[j]);
                        if(grantResults[j] != PackageManager.PERMISSION_GRANTED) {
                            perm_match = false;
                        }
                        break;
                    }
                }

                // Stops at the first denied permission; the remaining entries of pVerify are not
                // checked.
                if(! perm_match) {
                    ret_val = false;
                    Log.d(TAG, " --- failed @perm :" + s_perm);
                    break;
                }
            }

        } else {
            ret_val = false;
        }

        return ret_val;
    }

    /**
     * Keyed by the numeric Id from the server, valued "Kode - Nama"; loadIjinTypes fills this map
     * and halfDayIjinNames from one response.
     */
    public static final HashMap<Integer, String> fullDayIjinNames = new HashMap<Integer, String>();
    public static final HashMap<Integer, String> halfDayIjinNames = new HashMap<Integer, String>();
    /**
     * Filled with three fixed entries by initIjinTypes, not from the server.
     */
    public static final HashMap<Integer, String> ijinTypeNames = new HashMap<Integer, String>();

    public void navigateTo(int menuIndex, String currentFragmentTag) {
        navigateTo(menuIndex, currentFragmentTag, null);
    }

    /**
     * Lets fragments switch screens: the static pair is set before loading because the load reads
     * it. params reaches the fragment factories only for indices 0, 2 and 9 and is ignored for the
     * rest. The parameter shadows the static field, hence the class-qualified assignment.
     */
    public void navigateTo(int menuIndex, String currentFragmentTag, Object params) {
        MainActivity.selectedMenuIndex = menuIndex;
        MainActivity.currentFragmentTag = currentFragmentTag;

        loadBerandaFragment(params);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Sends a body of the form
     * {"jsonrpc":2,"method":"POST","object":"jenis_ijin","param":{api_key, last_latlong, imei,
     * absen:false}} to the stored server URL. Volley delivers the response on the main thread,
     * where each entry of the result array is sorted into the full-day or half-day map.
     */
    public void loadIjinTypes() {
        JSONObject jParams = null;
        try {
            JSONObject jp = new JSONObject();
            jp.accumulate("api_key", prefs.getString("api_key", ""));
            jp.accumulate("last_latlong", prefs.getString("lat_long", ""));
            jp.accumulate("imei", prefs.getString("imei_id", ""));
            jp.accumulate("absen", false);
            // Round-trips through a string so the params object placed in the map is a separate
            // copy of jp.
            jParams = new JSONObject(jp.toString());

            Map<String,Object> mapParams = new ArrayMap<>();
            mapParams.put("jsonrpc",2);
            mapParams.put("method","POST");
            mapParams.put("object","jenis_ijin");
            mapParams.put("param",jParams);

            String serverUrl = prefs.getString("server","");
            Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST,serverUrl, new JSONObject(mapParams),
                    response -> {
                        Log.i(TAG, "response : " + response);
                        try {
                            // Each entry is expected to carry Id, Kode, Nama and SetengahHari; a
                            // missing key throws and is caught below.
                            JSONArray result = response.getJSONArray("result");

                            // Clearing first makes a repeated call replace the maps rather than
                            // merge into them.
                            fullDayIjinNames.clear();
                            halfDayIjinNames.clear();

                            for (int i = 0; i < result.length(); i++) {
                                JSONObject ijin = result.getJSONObject(i);
                                // Stays 0 for a non-numeric Id, so several such entries share key
                                // 0 and only the last one is kept.
                                int kode = 0;

                                try {
                                    kode = Integer.parseInt(ijin.getString("Id"));
                                }
                                catch (NumberFormatException e) {
                                    // keep 0 when the id is not a number
                                }

                                // Example: Kode "A1" and Nama "X" give "A1 - X".
                                String nama = ijin.getString("Kode") + " - " + ijin.getString("Nama");

                                // A missing or non-boolean flag throws out of the loop; the
                                // entries added before it stay in the maps.
                                if (ijin.getBoolean("SetengahHari")) {
                                    halfDayIjinNames.put(kode, nama);
                                }
                                else {
                                    fullDayIjinNames.put(kode, nama);
                                }
                            }

                            Log.i(TAG, "Hasil : " + fullDayIjinNames.size() + " " + halfDayIjinNames.size());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    },
                    error ->
                            Log.i("MainActivity", "error : " + error)
            );

            // Each attempt waits up to 15 seconds, with Volley's default retry count and backoff.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            // A new request queue is built on every call rather than shared.
            Volley.newRequestQueue(this).add(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the selected index to a fragment. Indices 0 to 4 are set by the drawer listener, while
     * 5 to 9 come from navigateTo or direct writes to the static field. Any other index yields a
     * plain HomeFragment without params.
     */
    private Fragment getHomeFragment(Object params) {

        Log.d(TAG,">>>>>>>> getHomeFragment:"+selectedMenuIndex);

        switch (selectedMenuIndex) {
            case 0:
                return params!=null?HomeFragment.newInstanceWithLocation(params):HomeFragment.newInstance();
            case 1:
                return new PresensiFragment();
            case 2:
                return params!=null?PerizinanFragment.newInstanceWithIzin(params):PerizinanFragment.newInstance();
            case 3:
                return new LaporanFragment();
            case 4:
                return AdminFragment.newInstance();
            case 5:
                return new HistoryIjinFragment();
            case 6:
                return new LokasiAbsenFragment();
            case 7:
                return new AbsenIjinFragment();
            case 8:
                return new AdminIjinListFragment();
            case 9:
                return params!=null?ApproveIzinFragment.newInstanceFrom(params):ApproveIzinFragment.newInstance();
            default:
                return new HomeFragment();
        }
    }

   /**
    * When a fragment with the current tag is already attached, re-selecting its screen only closes
    * the drawer and nothing is recreated.
    */
   private void loadBerandaFragment(Object params) {
        checkSelectedMenuItem();
        updateToolbarTitle();

        Fragment fm = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (fm != null) {
            drawerLayout.closeDrawers();
        } else {
            // The runnable reads selectedMenuIndex and currentFragmentTag when it runs, not when
            // it is posted, so two quick navigations both show the later screen; params is
            // captured at post time.
            Runnable mPendingRunnable = () -> {
                Log.d(TAG,">>>>>>>> mPendingRunnable:"+selectedMenuIndex+" "+currentFragmentTag);
                // show the selected fragment in the main content
                Fragment home = getHomeFragment(params);

                FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, home,currentFragmentTag);
                // commitAllowingStateLoss keeps a posted commit from throwing if it runs after
                // onSaveInstanceState, at the cost of the change not being saved in that case.
                fragmentTransaction.commitAllowingStateLoss();
            };

            Log.d(TAG,">>>>>>>> loadBerandaFragment(2):"+selectedMenuIndex+" "+currentFragmentTag);

            // If mPendingRunnable is not null, then add to the message queue
            if (mPendingRunnable != null) {
                handler.post(mPendingRunnable);
            }

            drawerLayout.closeDrawers();
            // Rebuilds the options menu for the newly chosen screen.
            invalidateOptionsMenu();
        }
    }

    /**
     * Passes every result, whatever its request code, on to any attached AbsenIjinFragment or
     * PerizinanFragment. Other fragments get nothing from here.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment instanceof AbsenIjinFragment || fragment instanceof PerizinanFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Posts a "logout" call with the stored session values. Only a result whose message is exactly
     * "logout successfull" clears the session and opens LoginActivity. Any other message, a
     * malformed body or a network error shows a toast and keeps the user logged in.
     */
    private void logout() {
        JSONObject jParams=null;
        JSONObject jInput;
        try {
            JSONObject jp = new JSONObject();

            jp.accumulate("api_key", prefs.getString("api_key",""));
            jp.accumulate("last_latlong",prefs.getString("lat_long",""));
            jp.accumulate("imei",prefs.getString("imei_id",""));

            jParams = new JSONObject(jp.toString());

            Map<String,Object> mapParams = new ArrayMap<>();
            mapParams.put("jsonrpc",2);
            mapParams.put("method","GET");
            mapParams.put("object","logout");
            mapParams.put("param",jParams);

            // log the parameters without the api key
            JSONObject loggedParams = new JSONObject(jParams.toString());
            // Works on a copy so removing api_key for the log line leaves the params that are sent
            // unchanged.
            loggedParams.remove("api_key");
            Log.i("MainActivity","param : "+ loggedParams);

            jInput = new JSONObject(mapParams);

            Request<JSONObject> jsObjRequest = new JsonObjectRequest(Request.Method.POST, prefs.getString("server",""), jInput,
                    response -> {
                        Log.i("MainActivity","response : "+ response);
                        try {
                            JSONObject r = response.getJSONObject("result");
                            if ((r.getString("message").equals("logout successfull"))) {
                                // Putting null for a string removes that key. Keys not listed
                                // here, such as server, imei_id, group_id and logo_departemen,
                                // stay stored. commit writes synchronously, so LoginActivity
                                // starts with the cleared state.
                                prefsEditor.putBoolean("isloggedin", false);
                                prefsEditor.putString("api_key", null);
                                prefsEditor.putString("user_id", null);
                                prefsEditor.putString("nama", null);
                                prefsEditor.putString("department", null);
                                prefsEditor.putString("profile_pic", null);
                                prefsEditor.putString("lat_long",null);
                                prefsEditor.commit();

                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Terjadi Kesalahan -", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        Toast.makeText(getApplicationContext(), "Terjadi kesalahan_", Toast.LENGTH_SHORT).show();
                        Log.i("MainActivity","error : "+error);
                    }
            );

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                    )
            );

            // Queued on the application context rather than this activity.
            Volley.newRequestQueue(getApplicationContext()).add(jsObjRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the fragment for the currently selected menu item
     */
     private void reloadHomeFragment() {
        // Null params makes getHomeFragment use the plain factories.
        loadBerandaFragment(null);
     }
     /**
     * Updates the header with logged in user's data
     */
    private void updateNavHeader() {
        // Absent keys show as empty text.
        nameText.setText(prefs.getString("nama",""));
        departmentText.setText(prefs.getString("department",""));

        // loading profile
        DrawableTypeRequest<String> loadProfileImage = Glide.with(this)
                .load(prefs.getString("profile_pic",""))
                ;
        loadProfileImage.placeholder(R.drawable.img_loading_default);
        loadProfileImage.error(R.drawable.img_loading_default);
        loadProfileImage.crossFade();
        loadProfileImage.thumbnail(0.5F);
        loadProfileImage.bitmapTransform(new Transformation[]{new CircleTransform(this)});
        loadProfileImage.diskCacheStrategy(DiskCacheStrategy.ALL);
        loadProfileImage.into(profileImage);

        // loading header
        if (prefs.getString("logo_departemen",null) != null) {
            DrawableTypeRequest<String> loadHeaderImage = Glide.with(this)
                    .load(prefs.getString("logo_departemen",null));
            loadHeaderImage.error(R.drawable.logo_bakti_white);
            loadHeaderImage.crossFade();
            loadHeaderImage.thumbnail(0.5F);
            loadHeaderImage.diskCacheStrategy(DiskCacheStrategy.ALL);
            // imageHeader is looked up in the activity's view tree, not in navHeaderView.
            loadHeaderImage.into((ImageView) findViewById(R.id.imageHeader));
        }
    }

    /**
     * put overwrites, so calling this on every onCreate keeps exactly these three entries.
     */
    public static void initIjinTypes() {
        ijinTypeNames.put(1, "Ijin Penuh");
        ijinTypeNames.put(2, "Ijin Tidak Absen Masuk");
        ijinTypeNames.put(3, "Ijin Tidak Absen Pulang");
    }

    /**
     * Marks the selected navigation menu item as checked
     */
    private void checkSelectedMenuItem() {
        // An index past the menu size, as some navigateTo targets can be, leaves the previously
        // checked item checked.
        if (selectedMenuIndex < navigationView.getMenu().size()) {
            navigationView.getMenu().getItem(selectedMenuIndex).setChecked(true);
        }
     }

    private void updateToolbarTitle() {
        if (selectedMenuIndex < navItemTitles.length) {
            // Relies on onCreate having installed the toolbar as the support action bar before any
            // load.
            getSupportActionBar().setTitle(navItemTitles[selectedMenuIndex]);
        }
    }

    /**
     * Order matters: the action bar, prefs, handler, header views and navItemTitles must exist
     * before reloadHomeFragment, which uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        handler = new Handler();

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        navHeaderView = navigationView.getHeaderView(0);
        nameText = navHeaderView.findViewById(R.id.name);
        departmentText = navHeaderView.findViewById(R.id.website);
        profileImage = navHeaderView.findViewById(R.id.img_profile);

        // load toolbar titles from string resources
        navItemTitles = getResources().getStringArray(R.array.nav_item_activity_titles);
        // load nav menu header data
        updateNavHeader();
        setupNavigationDrawer();
        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // and the static pair still holds its values.
        if (savedInstanceState == null) {
            selectedMenuIndex = 0;
            currentFragmentTag = "beranda";
            reloadHomeFragment();
        }

        // initialize global variable
        initIjinTypes();
        // Fetches the server ijin types each time the activity is created.
        loadIjinTypes();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        Log.d(TAG,">>>>>>>> onDestroy:"+TAG);

        // clear cached ijin names
        fullDayIjinNames.clear();
        // The maps are static, so clearing them affects every reader; the next onCreate refills
        // them.
        ijinTypeNames.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");

        // Request code 1 is the location request; the outcome is only logged and nothing else
        // depends on it here.
        if( requestCode == 1 ) {
            String[] perms = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
            if( verifyWithSpecificPermissions( grantResults,permissions,perms ) ) {
                Log.d(TAG, "... Perms mandatory PHONE_LOCATION : GRANTED");
            } else {
                Log.d(TAG, "... Perms mandatory PHONE_LOCATION : DENY");
            }
        }
    }
    // close the drawer or return to home before leaving
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }

        // Example: on presensi (index 1) back shows beranda; a second back on index 0 reaches
        // super and leaves the activity.
        if (returnsHomeOnBack && selectedMenuIndex != 0) {
            selectedMenuIndex = 0;
            currentFragmentTag = "beranda";
            reloadHomeFragment();

            return;
        }

        super.onBackPressed();
    }

    private void setupNavigationDrawer() {
        // listening to navigation drawer item selected
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Logout and settings leave the index and tag unchanged, so the reloadHomeFragment
                // below finds the current fragment attached and only closes the drawer.
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        selectedMenuIndex = 0;
                        currentFragmentTag = "beranda";
                        break;
                    case R.id.nav_presensi:
                        selectedMenuIndex = 1;
                        currentFragmentTag = "presensi";
                        break;
                    case R.id.nav_izin:
                        selectedMenuIndex = 2;
                        currentFragmentTag = "perizinan";
                        break;
                   case R.id.nav_laporan:
                        selectedMenuIndex = 3;
                        currentFragmentTag = "laporan";
                        break;
                    case R.id.nav_logout:
                        logout();
                        break;
                    case R.id.nav_admin:
                        selectedMenuIndex = 4;
                        currentFragmentTag = "admin";
                        break;
                    case R.id.nav_settings:
                        Toast.makeText(MainActivity.this, "This feature is under development", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        selectedMenuIndex = 0;
                }

                //Checking if the item is in checked or not, if not make it in checked state
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                // Whatever the toggle above did, the tapped item ends checked.
                item.setChecked(true);

                reloadHomeFragment();
                return true;
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(toggle);

        toggle.syncState();

        int groupId = prefs.getInt("group_id", 0);
        Log.i(TAG, "Navigation groupId : " + groupId);

        // Group 3 makes the admin item visible; for any other group its visibility stays as the
        // menu resource defines it.
        if (groupId == 3 ) {
            navigationView.getMenu().findItem(R.id.nav_admin).setVisible(true);
        }
    }
}
