/*
 * Exercises the shared utility library: readers for manifest meta-data and for app_-prefixed
 * resources, shared-preference and object-file helpers, JSON answer parsers, and the image upload
 * service. Upload calls go through H, a handler that records status and body, and up(), which runs
 * a call, idles until H has heard back, requires status 200 and returns the body. meta() edits the
 * package's meta-data bundle in place so tests can add keys the manifest lacks. The upload test
 * resets the service singleton so that getInstance reads the meta-data as the test has set it.
 */
package com.belnevia.lostfound;

import static com.belnevia.msc.core.upload.DataParsingAdapter.*;
import static com.belnevia.msc.core.util.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.Resources;
import android.os.Bundle;

import com.belnevia.msc.core.upload.ImageUploadService;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CoreLibraryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * status stays 0 until a callback arrives. A failure sets -1, so up() stops waiting and then
     * fails its 200 check instead of hanging.
     */
    static class H extends AsyncHttpResponseHandler {
        int status;
        String body;
        @Override public void onSuccess(int s, Header[] h, byte[] b) { status = s; body = new String(b); }
        @Override public void onFailure(int s, Header[] h, byte[] b, Throwable e) { status = -1; }
    }

    /**
     * Returns the live bundle held in Robolectric's mutable package info. Values put into it are
     * seen by later getMeta calls in the same test.
     */
    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Each file is both named and filled with t + d, so its content identifies it. For example, t
     * "x" and name "a" give a file "xa" containing "xa".
     */
    private List<File> files(String t, String... names) throws Exception {
        List<File> fs = new ArrayList<>();
        for (String d : names) fs.add(Files.write(new File(app.getCacheDir(), t + d).toPath(), (t + d).getBytes()).toFile());
        return fs;
    }

    private String up(Consumer<H> call) throws Exception {
        H h = new H();
        call.accept(h);
        TestSupport.idleUntil(() -> h.status != 0);
        assertEquals(200, h.status);
        return h.body;
    }

    @Test
    public void getMetaReadsManifestMetaData() {
        // Keys n and b are not in the manifest. They are added here so the typed readers have
        // values to find.
        meta().putInt("n", 7);
        meta().putBoolean("b", true);
        String fs = getMeta(app, "fsUrl");
        assertTrue(fs.startsWith("http://localhost:"));
        assertEquals(fs, getMeta(app).getString("fsUrl"));
        assertEquals(fs, getMeta(app, "fsUrl", "d"));
        assertEquals(fs, getMetaString(app, "fsUrl"));
        assertEquals(7, getMetaInt(app, "n"));
        assertTrue(getMetaBool(app, "b"));
        // The four lines below cover the missing-key results: null, the given default, 0 and
        // false.
        assertNull(getMeta(app, "none"));
        assertEquals("d", getMeta(app, "none", "d"));
        assertEquals(0, getMetaInt(app, "none"));
        assertFalse(getMetaBool(app, "none"));
    }

    /** app_ resources in each typed form, present and missing. */
    @Test
    public void getConfReadsAppResources() {
        // The overridden Resources resolves three names to ids 1, 2 and 3, which are their list
        // index plus one because getIdentifier uses 0 for "not found". Every other name falls
        // through to the real lookup. For example, ("app_b", "bool") has index 1 and gets id 2.
        // The typed getters ignore the id and return fixed values.
        Resources r = app.getResources(), fake = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override public int getIdentifier(String n, String t, String p) {
                int i = List.of("app_n/integer", "app_b/bool", "app_m/array").indexOf(n + "/" + t);
                return i < 0 ? super.getIdentifier(n, t, p) : i + 1;
            }
            @Override public int getInteger(int id) { return 7; }
            @Override public boolean getBoolean(int id) { return true; }
            // The asserts below expect "a: b:c" to split at the first colon into key "a" and
            // trimmed value "b:c", and " k " (no colon) to still yield key "k".
            @Override public String[] getStringArray(int id) { return new String[] {"a: b:c", " k "}; }
        };
        Context c = new ContextWrapper(app) { @Override public Resources getResources() { return fake; } };
        // getConf(c, "name") is expected to read the real app_name string, which shows that
        // readers look up the name with the app_ prefix.
        String name = app.getString(unnamed.ResourceIds.string.app_name);
        assertEquals(name, getConf(c, "name"));
        assertEquals(name, getConf(c, "name", "d"));
        assertEquals(7, getConfInt(c, "n"));
        assertEquals(7, getConfInt(c, "n", 5));
        assertTrue(getConfBool(c, "b"));
        assertTrue(getConfBool(c, "b", false));
        Map<String, String> m = getConfMap(c, "m");
        assertEquals("b:c", m.get("a"));
        assertTrue(m.containsKey("k"));
        assertNull(getConf(c, "none"));
        assertEquals("d", getConf(c, "none", "d"));
        // Reading a key under the wrong type acts as missing. "b" exists only as a bool, so as an
        // integer it gives 0; "n" exists only as an integer, so as a bool it gives false.
        assertEquals(0, getConfInt(c, "b"));
        assertEquals(5, getConfInt(c, "none", 5));
        assertFalse(getConfBool(c, "n"));
        assertTrue(getConfBool(c, "none", true));
        // A string resource read as an array gives an empty array, not null.
        assertEquals(0, getConfArr(c, "name").length);
    }

    /** Prefs set and removed; an object file round-trips, refused as another class. */
    @Test
    public void prefsAndObjectFiles() {
        SharedPreferences sp = app.getSharedPreferences("t8", 0);
        setPrefs(sp, "s", "v");
        setPrefs(sp, "i", 3);
        setPrefs(sp, "b", true);
        assertEquals("v", sp.getString("s", null));
        assertEquals(3, sp.getInt("i", 0));
        assertTrue(sp.getBoolean("b", false));
        removePrefs(sp, "s");
        assertFalse(sp.contains("s"));
        saveObjectToFile(app, new Date(5), "obj");
        assertEquals(new Date(5), readObjectFromFile(app, "obj", Date.class));
        // Reading the file back as an unrelated class gives null rather than throwing.
        assertNull(readObjectFromFile(app, "obj", String.class));
        deleteObjectFromFile(app, "obj");
        assertNull(readObjectFromFile(app, "obj", Date.class));
    }

    /** Answers give ids (in order), bean and push message. */
    @Test
    public void dataParsing() {
        // A single JSON object still parses to a one-element id list.
        assertEquals(List.of(5L), obtainUploadFileId("{\"id\":5}"));
        assertEquals(List.of(9L, 2L), obtainUploadFileIds("[{\"id\":9},{\"id\":2}]"));
        assertEquals(Long.valueOf(4), obtainUploadBean("{\"id\":4}").getId());
        assertEquals("c", obtainPushMsg("{\"title\":\"t\",\"content\":\"c\"}").getContent());
    }

    /** Type 1 (fsUrl) and then 0 (fsCloudUrl) uploads answer the stored files' ids. */
    @Test
    public void uploads() throws Exception {
        TestSupport.startUploadServer();
        String fs = getMeta(app, "fsUrl");
        // fsCloudUrl is pointed at port 1, so a type-1 upload that used the cloud URL would not
        // reach the test server and would fail up()'s 200 check.
        meta().putString("fsCloudUrl", "http://localhost:1");
        // Clears the singleton so the next getInstance builds a service from the meta-data as it
        // stands now.
        ImageUploadService.instance = null;
        ImageUploadService s = ImageUploadService.getInstance(app, 1);
        String t = UUID.randomUUID() + "";
        List<File> f = files(t, "a", "i", "u", "1", "2", "s");
        long id = obtainUploadFileId(up(h -> s.uploadAvatar(f.get(0), h))).get(0);
        // The id from the answer is fetched back from fsUrl, and the content proves the avatar
        // file itself was stored.
        assertEquals(t + "a", new String(new URL(fs + "/api/file/" + id).openStream().readAllBytes()));
        assertNotNull(obtainUploadBean(up(h -> s.uploadImage(f.get(1), "x", h))).getId());
        assertNotNull(obtainUploadBean(up(h -> s.uploadAudio(f.get(2), h))).getId());
        assertEquals(2, obtainUploadFileIds(up(h -> s.uploadImages(f.subList(3, 5), "x", h))).size());
        // An empty list still gets a 200 answer with no ids.
        assertTrue(obtainUploadFileIds(up(h -> s.uploadImages(List.of(), "x", h))).isEmpty());
        H h = new H();
        // The sync variant fills the handler before it returns, so h.body is read without idling.
        s.uploadImageSync(f.get(5), "x", h);
        assertNotNull(obtainUploadBean(h.body).getId());

        // The URLs are swapped, so the type-0 service can only succeed through fsCloudUrl.
        meta().putString("fsCloudUrl", fs);
        meta().putString("fsUrl", "http://localhost:1");
        ImageUploadService c = ImageUploadService.getInstance(app, 0);
        // A different type yields a new instance rather than the cached one.
        assertNotSame(s, c);
        assertEquals(2, obtainUploadFileIds(up(x -> c.uploadImages(f.subList(3, 5), "x", x))).size());
        // Cleared so a later getInstance does not get a service bound to the swapped URLs.
        ImageUploadService.instance = null;
    }
}
