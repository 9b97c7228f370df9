/*
 * Tests ReplaceSkyRepository. getSkyConfig on a sky-picture bean returns the picture's own path as
 * the sky. On a template bean it reads filter.json from the folder under the given root and
 * prefixes the file names with that folder. A root that does not exist fails with "sky template is
 * not exists". serviceMaterial(1) runs against a local HTTP server that the class rule starts,
 * with the "server.baseUrl" system property pointed at it.
 */
package com.sysalor.editor.replacesky.repository;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean;
import com.sysalor.editor.replacesky.bean.ReplaceSkyConfig;
import com.sysalor.material.util.MaterialCategory;
import java.io.File;
import java.io.FileWriter;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The sky's config: a sky picture is its own sky; a sky template reads filter.json from its one
// folder and roots its files there; a missing template is an error.
@RunWith(RobolectricTestRunner.class)
public class ReplaceSkyRepositoryTest {

    // A material server whose one sky package has no description.
    @ClassRule
    public static final ExternalResource server = new ExternalResource() {
        // The JDK's built-in HTTP server, started in before() and stopped in after().
        private com.sun.net.httpserver.HttpServer http;
        // The earlier value is kept so that after() can restore it, rather than leaving this
        // server's address for later test classes.
        private String previousBaseUrl;

        @Override
        protected void before() throws Exception {
            // Port 0 lets the system pick a free port, which is read back below to build the base
            // URL.
            http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            // Only this path answers. The body lists one package, pkg-sky-02, with one theme,
            // "Dawn", and no package description field.
            http.createContext("/material/themePkgList", exchange -> {
                byte[] body = ("{\"code\":\"200\",\"data\":{\"size\":1,\"totalSize\":1,\"themePackageList\":[{\"api\":\"SkyMaterial2022\","
                        + "\"themePackageId\":\"pkg-sky-02\",\"themePackageType\":20,\"themeList\":[{\"themeId\":\"theme-sky-dawn\","
                        + "\"themeTitle\":\"Dawn\",\"themeDescription\":\"Dawn\",\"themeAdLock\":0,\"appList\":[{\"id\":\"app-sky-dawn\","
                        + "\"name\":\"dawn\",\"categoryId\":20,\"picList\":[{\"icon\":\"http://127.0.0.1/dawn.png\","
                        + "\"pic\":\"http://127.0.0.1/dawn.png\",\"idName\":\"dawn\",\"adLock\":0}]}]}]}]}}").getBytes("UTF-8");
                // The header declares the exact body length, so the client reads a fixed-length
                // response.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            http.start();
            previousBaseUrl = System.getProperty("server.baseUrl");
            // The property is set after start() so that the bound port is known.
            System.setProperty("server.baseUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        @Override
        protected void after() {
            http.stop(0);
            // System.setProperty rejects a null value, so an unset property is cleared instead.
            if (previousBaseUrl == null) {
                System.clearProperty("server.baseUrl");
            } else {
                System.setProperty("server.baseUrl", previousBaseUrl);
            }
        }
    };

    private static ReplaceSkyBean bean(int category, String path) {
        ReplaceSkyBean bean = new ReplaceSkyBean();
        bean.setCategoryId(category);
        // getSkyConfig takes the path from this file material.
        bean.setPicMaterialLoadSealed(new MaterialLoadSealed.FileMaterial(path));
        return bean;
    }

    @Test
    public void aSkyPictureIsItsOwnSkyATemplateReadsItsFilterJsonAndAMissingOneFails() throws Exception {
        ReplaceSkyConfig picture = ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_IMAGE.getCategoryid(), "/skies/a.png")).blockingFirst();
        // For a sky image, the path is returned unchanged as the sky material id.
        assertEquals("/skies/a.png", picture.getSkyMaterialId());

        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sky_template");
        File pkg = new File(root, "pkg");
        // The layout is root/pkg/filter.json. The call below is given only root, so the repository
        // must find pkg itself.
        pkg.mkdirs();
        try (FileWriter json = new FileWriter(new File(pkg, "filter.json"))) {
            // The relative "sky.png" should come back rooted in pkg. The empty "Colorful" should
            // stay an empty string.
            json.write("{\"SkyMaterialId\":\"sky.png\",\"Colorful\":\"\",\"type\":\"3\"}");
        }
        ReplaceSkyConfig template = ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_TEMPLATE_MATERIAL.getCategoryid(), root.getPath())).blockingFirst();
        assertEquals(pkg.getPath() + File.separator + "sky.png", template.getSkyMaterialId());
        assertEquals("", template.getColorful());

        // root/none does not exist. test() subscribes and checks that the error carries this exact
        // message.
        ReplaceSkyRepository.Companion.getINSTANCE()
                .getSkyConfig(bean(MaterialCategory.SKY_TEMPLATE_MATERIAL.getCategoryid(), root.getPath() + "/none"))
                .test().assertError(t -> "sky template is not exists".equals(t.getMessage()));
    }

    @Test
    public void aSkyPackageWithoutADescriptionIsListedUnderAnEmptyTitle() throws Exception {
        io.reactivex.observers.TestObserver<java.util.List<ReplaceSkyBean>> page =
                ReplaceSkyRepository.Companion.getINSTANCE().serviceMaterial(1).test();
        // This waits up to 250 rounds of 20 ms, idling the main looper, until the page emits a
        // value or an error.
        for (int i = 0; i < 250 && page.valueCount() == 0 && page.errorCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        page.assertNoErrors();
        // The one theme gives two beans. The first carries the package's description name, empty
        // here because the server sent none. The second is the Dawn theme.
        assertEquals(2, page.values().get(0).size());
        assertEquals("", page.values().get(0).get(0).getThemePackageDescriptionName());
        assertEquals("Dawn", page.values().get(0).get(1).getThemeTitle());
    }
}
