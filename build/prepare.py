#!/usr/bin/env python3
"""The build step that Maven runs before compiling (phase generate-sources).

1. target/src-included: src/main/java less the files named in build/left-out/*.txt (symbolic links);
   target/stubs-included: the files of every stubs/<library>/ folder, in one source root.
2. The AARs that maven-dependency-plugin copied into target/aar-files, unpacked into target/aars: their
   classes.jar and libs/*.jar
   are unpacked into target/classes, which is on javac's and the tests' class path, and into
   target/aar-classes, which is on Kotlin's (see pom.xml).
3. Debian's aapt links src/main/res with the AARs' res against the framework's resources: R.java for
   the app's package and for every other package that reads an R (target/generated-sources/r), and
   the linked resources, target/resources.ap_, that Robolectric loads (test_config.properties).
4. The view accessors that the Kotlin Android Extensions plugin gave for an import of
   kotlinx.android.synthetic.main.<layout>.* (and .view.*), read off the layouts
   (target/generated-sources/synthetic).
"""
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(TOP, 'target')
JAVA = os.path.join(TOP, 'src', 'main', 'java')
RES = os.path.join(TOP, 'src', 'main', 'res')
ASSETS = os.path.join(TOP, 'src', 'main', 'assets')
MANIFEST = os.path.join(TOP, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.sysalor.quickarte'
# packages whose R the code reads, besides the app's own and the AARs'
R_PACKAGES = [
    'com.sysalor.editor', 'com.sysalor.common', 'com.sysalor.quickart', 'com.sysalor.material',
    'com.sysalor.photolab', 'com.sysalor.artfilter', 'com.sysalor.gallery', 'com.sysalor.login',
    'com.sysalor.vip', 'com.sysalor.component', 'com.obsavel.videoeditor.timelineview',
    'com.obsavel.libenjoyvideoeditor', 'com.hilyfux.gles', 'com.sysalor.loginUi',
]
ANDROID = '{http://schemas.android.com/apk/res/android}'


def left_out():
    paths = set()
    folder = os.path.join(TOP, 'build', 'left-out')
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if name.endswith('.txt'):
            with open(os.path.join(folder, name), encoding='utf-8') as f:
                for line in f:
                    line = line.strip()
                    if line and not line.startswith('#'):
                        paths.add(line)
    return paths


def lay_out_sources():
    out = os.path.join(TARGET, 'src-included')
    if os.path.isdir(out):
        shutil.rmtree(out)
    skip = left_out()
    kept = []
    for root, _, files in os.walk(JAVA):
        for name in files:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, TOP)
            if rel in skip:
                continue
            dest = os.path.join(out, os.path.relpath(path, JAVA))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(path, dest)
            kept.append(path)
    return kept


def lay_out_stubs():
    out = os.path.join(TARGET, 'stubs-included')
    if os.path.isdir(out):
        shutil.rmtree(out)
    os.makedirs(out)
    stubs = os.path.join(TOP, 'stubs')
    for library in sorted(os.listdir(stubs)) if os.path.isdir(stubs) else []:
        for root, _, files in os.walk(os.path.join(stubs, library)):
            for name in files:
                path = os.path.join(root, name)
                if not name.endswith(('.java', '.kt')):
                    continue
                dest = os.path.join(out, os.path.relpath(path, os.path.join(stubs, library)))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)


def aars(files='aar-files', skip=()):
    files = os.path.join(TARGET, files)
    folder = os.path.join(TARGET, 'aars')
    libs = []
    for name in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        if name.endswith('.aar') and name not in skip:
            lib = os.path.join(folder, name[:-4])
            if not os.path.isdir(lib):
                with zipfile.ZipFile(os.path.join(files, name)) as z:
                    z.extractall(lib)
            libs.append(lib)
    return libs


# What the Android build's Jetifier does for an AAR built against the support library (ARouter
# 1.5.2): its references to the support classes it uses point at their AndroidX classes instead.
JETIFIED = {
    'android/support/v4/app/ActivityCompat': 'androidx/core/app/ActivityCompat',
    'android/support/v4/app/ActivityOptionsCompat': 'androidx/core/app/ActivityOptionsCompat',
    'android/support/v4/app/Fragment': 'androidx/fragment/app/Fragment',
}
SUPPORT_REF = re.compile(r'android/support/v4/app/(?:ActivityCompat|ActivityOptionsCompat|Fragment)(?=;|$)')


def jetify(data):
    """The class file with its support-library names (constant pool UTF8 entries) mapped to AndroidX."""
    if b'android/support/v4/app/' not in data:
        return data
    out = bytearray(data[:10])
    count = int.from_bytes(data[8:10], 'big')
    pos, index = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], 'big')
            text = data[pos + 3:pos + 3 + length].decode('utf-8', 'surrogatepass')
            text = SUPPORT_REF.sub(lambda m: JETIFIED[m.group(0)], text)
            raw = text.encode('utf-8', 'surrogatepass')
            out += bytes([1]) + len(raw).to_bytes(2, 'big') + raw
            pos += 3 + length
        else:
            size = sizes[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
        index += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out)


def unpack_classes(libs, classes):
    os.makedirs(classes, exist_ok=True)
    for lib in libs:
        stamp = os.path.join(lib, '.unpacked-jetified-' + os.path.basename(classes))
        if os.path.exists(stamp) and os.path.exists(os.path.join(classes, '.aars-unpacked-jetified')):
            continue
        jars = [os.path.join(lib, 'classes.jar')]
        libdir = os.path.join(lib, 'libs')
        if os.path.isdir(libdir):
            jars += [os.path.join(libdir, j) for j in sorted(os.listdir(libdir)) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if member.startswith('META-INF/') and not member.startswith('META-INF/services/') \
                                and not member.endswith('.kotlin_module'):
                            continue
                        if member.endswith('.class'):
                            path = os.path.join(classes, member)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, 'wb') as f:
                                f.write(jetify(z.read(member)))
                        else:
                            z.extract(member, classes)
        open(stamp, 'w').close()
    open(os.path.join(classes, '.aars-unpacked-jetified'), 'w').close()


def library_res(libs):
    """Copies each AAR's res, with <id name="x"/> written as <item type="id" name="x"/> for aapt v1."""
    dirs, packages = [], []
    for lib in libs:
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            package = ET.parse(manifest).getroot().get('package')
            if package:
                packages.append(package)
        res = os.path.join(lib, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        copy = os.path.join(TARGET, 'aapt', 'res', os.path.basename(lib))
        if not os.path.isdir(copy):
            shutil.copytree(res, copy)
            for root, _, files in os.walk(copy):
                if os.path.basename(root).startswith('values'):
                    for name in files:
                        path = os.path.join(root, name)
                        with open(path, encoding='utf-8') as f:
                            text = f.read()
                        fixed = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                        fixed = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', fixed)
                        if fixed != text:
                            with open(path, 'w', encoding='utf-8') as f:
                                f.write(fixed)
        dirs.append(copy)
    return dirs, packages


def link_resources(lib_res, lib_packages):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    if os.path.isdir(gen):
        shutil.rmtree(gen)
    os.makedirs(gen)
    extra = [p for p in dict.fromkeys(R_PACKAGES + lib_packages) if p != APP_PACKAGE]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', MANIFEST, '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(extra)]
    if os.path.isdir(RES):
        cmd += ['-S', RES]
    for res in lib_res:
        cmd += ['-S', res]
    # aapt v1 takes only ASCII asset names; the others (the frames' "素材" folders) are added to
    # the APK after it, which Robolectric reads the assets from.
    unnamed, names = [], set()
    if os.path.isdir(ASSETS):
        for top, dirs, files in os.walk(ASSETS):
            names.update(n for n in dirs + files if not n.isascii())
            unnamed += [os.path.join(top, f) for f in files if not os.path.relpath(os.path.join(top, f), ASSETS).isascii()]
        ignore = '!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'
        ignore += ''.join(':!' + n for n in sorted(names))
        cmd += ['-A', ASSETS, '--ignore-assets', ignore]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    with zipfile.ZipFile(os.path.join(TARGET, 'resources.ap_'), 'a') as apk:
        for path in unnamed:
            apk.write(path, 'assets/' + os.path.relpath(path, ASSETS))
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_merged_assets=%s\n' % ASSETS)
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


SYNTHETIC = re.compile(r'^import kotlinx\.android\.synthetic\.main\.(\w+)(\.view)?\.\*', re.M)
VIEW_PACKAGE = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
                'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}
# view classes with type parameters: their accessors name them with star projections
GENERIC_VIEWS = {'com.youth.banner.Banner': 2}


def layout_views(layout):
    """(id, type) of each view with an id in res/layout*/<layout>.xml, first definition first."""
    views = {}
    for folder in sorted(os.listdir(RES)) if os.path.isdir(RES) else []:
        path = os.path.join(RES, folder, layout + '.xml')
        if not folder.startswith('layout') or not os.path.exists(path):
            continue
        for element in ET.parse(path).iter():
            ref = element.get(ANDROID + 'id') or ''
            if not ref.startswith('@+id/') and not ref.startswith('@id/'):
                continue
            name = ref.split('/', 1)[1]
            tag = element.tag
            if tag in ('include', 'merge', 'fragment', 'requestFocus'):
                tag = 'View'
            elif tag == 'view':
                tag = element.get('class') or 'View'
            if '.' not in tag:
                tag = VIEW_PACKAGE.get(tag, 'android.widget') + '.' + tag
            if tag in GENERIC_VIEWS:
                tag += '<%s>' % ', '.join(['*'] * GENERIC_VIEWS[tag])
            views.setdefault(name, tag)
    return views


def synthetic_accessors(sources):
    out = os.path.join(TARGET, 'generated-sources', 'synthetic')
    if os.path.isdir(out):
        shutil.rmtree(out)
    wanted = set()
    for path in sources:
        if path.endswith('.kt'):
            with open(path, encoding='utf-8') as f:
                wanted.update(SYNTHETIC.findall(f.read()))
    for layout, view in sorted(wanted):
        views = layout_views(layout)
        package = 'kotlinx.android.synthetic.main.%s%s' % (layout, view)
        lines = ['@file:Suppress("UNCHECKED_CAST", "unused")', 'package ' + package, '',
                 'import %s.R' % APP_PACKAGE, '']
        for name, tag in sorted(views.items()):
            if view:
                lines.append('val android.view.View.%s: %s get() = findViewById(R.id.%s)' % (name, tag, name))
            else:
                lines.append('val android.app.Activity.%s: %s get() = findViewById(R.id.%s)' % (name, tag, name))
                lines.append('val android.app.Dialog.%s: %s get() = findViewById(R.id.%s)' % (name, tag, name))
                lines.append('val androidx.fragment.app.Fragment.%s: %s get() = view?.findViewById<%s>(R.id.%s) as %s'
                             % (name, tag, tag, name, tag))
        folder = os.path.join(out, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, 'Synthetic.kt'), 'w', encoding='utf-8') as f:
            f.write('\n'.join(lines) + '\n')


def main():
    sources = lay_out_sources()
    lay_out_stubs()
    libs = aars()
    unpack_classes(libs, os.path.join(TARGET, 'classes'))
    unpack_classes(libs, os.path.join(TARGET, 'aar-classes'))
    main_files = os.listdir(os.path.join(TARGET, 'aar-files')) if libs else []
    unpack_classes(aars('aar-files-test', main_files), os.path.join(TARGET, 'test-classes'))
    lib_res, lib_packages = library_res(libs)
    link_resources(lib_res, lib_packages)
    synthetic_accessors(sources)


if __name__ == '__main__':
    main()
