/*
 * Builds an APK-like zip that holds a module description and jar under assets/module/demo. It
 * reads that zip through a context whose getAssets returns it, then posts an event for the
 * unregistered demo module. After the answer, the test checks the delivered result, the copied jar
 * and the class path the installer recorded.
 */
package com.pingan.anydoor.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.pingan.anydoor.dynamic.manager.ADAnydoorRoute;
import com.pingan.anydoor.dynamic.manager.ModuleInstaller;
import com.pingan.anydoor.library.hfutils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An event for a module that is not registered installs it from the assets (module/demo: its
 * description and its jar), copies the jar, registers its route and then delivers the event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssetModuleInstallTest {

    /**
     * Set by the event callback and stays null until the module answers.
     */
    private String delivered;

    @Test
    public void unregisteredModuleIsInstalledFromAssetsAndRouted() throws Exception {
        // The jar also carries a native library straight under jniLibs, in no ABI folder.
        byte[] jar = zip("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n".getBytes(), "jniLibs/libdemo.so", new byte[] {1});
        File md5Source = File.createTempFile("demo", ".jar");
        Files.write(md5Source.toPath(), jar);
        // The description uses key=value lines, and md5Value is the 32-character MD5 of the same
        // bytes stored as demo.jar.
        String description = "moduleName=demo\ntype=jar\nversion=1\nclsPath=" + DemoModule.class.getName()
                + "\nmd5Value=" + MD5Utils.getMd5ByFile(md5Source, 32) + "\n";
        File apk = File.createTempFile("assets", ".apk");
        // Entry names start with assets/ because the zip is added as an asset path, which serves
        // that folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            put(out, "assets/module/demo/demo.txt", description.getBytes());
            put(out, "assets/module/demo/demo.jar", jar);
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden, so they are reached
        // by reflection.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        // Only getAssets is overridden; everything else, including getDir, goes to the
        // application.
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        ADAnydoorRoute.getInstance().init(app);

        ADAnydoorRoute.getInstance().postEvent("anydoorsdk://anydoor/demo/run", context, (ok, result) -> delivered = ok + ":" + result);
        // Waits up to 200 × 25 ms, about 5 s, for the install and delivery.
        for (int i = 0; i < 200 && delivered == null; i++) {
            Thread.sleep(25);
        }

        assertEquals("true:run", delivered);
        // The jar is copied to demo/demo.jar under the app's private "module" directory.
        File copied = new File(app.getDir("module", Context.MODE_PRIVATE), "demo/demo.jar");
        assertTrue(copied.isFile());
        assertEquals(DemoModule.class.getName(), ModuleInstaller.getInstance().getModuleInfo("demo").clsPath);
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    /**
     * Builds the two-entry jar in memory, so the same bytes can be hashed and stored.
     */
    private static byte[] zip(String name, byte[] data, String libName, byte[] lib) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            put(out, name, data);
            put(out, libName, lib);
        }
        return bytes.toByteArray();
    }
}
