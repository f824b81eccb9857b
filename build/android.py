#!/usr/bin/env python3
"""Android steps Maven has no plugin for (called by exec-maven-plugin).

unpack AARS CLASSES [RES]: unzip each AAR's classes.jar and libs/*.jar into CLASSES (so the module's
  jar carries them); with RES, also keep its res/, R.txt and manifest in RES/<aar name>/.
res ROOT AARRES TARGET ANDROID_ALL JAVAP: merge the manifests, compile resources with Debian's aapt into
  TARGET/resources.ap_ and R.java (app package and every library package with resources) into
  TARGET/generated-sources/r, and write Robolectric's test_config.properties.
"""
import glob, io, os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

A = "http://schemas.android.com/apk/res/android"
T = "http://schemas.android.com/tools"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "daldenix.tarotanillohadas.tarothadas"


def unpack(aars, classes, res=None):
    stamp = os.path.join(classes, ".unpacked")
    found = sorted(glob.glob(os.path.join(aars, "*.aar")))
    if os.path.exists(stamp) and all(os.path.getmtime(a) <= os.path.getmtime(stamp) for a in found):
        return
    for d in (classes, res):  # start afresh: an AAR may have left the set
        if d:
            shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes)
    for aar in found:
        with zipfile.ZipFile(aar) as z:
            for jar in [n for n in z.namelist() if n == "classes.jar" or re.match(r"libs/[^/]+\.jar$", n)]:
                with zipfile.ZipFile(io.BytesIO(z.read(jar))) as j:
                    j.extractall(classes, [n for n in j.namelist() if not n.startswith("META-INF/MANIFEST")
                                           and not n.endswith("module-info.class")])
            if res is None:
                continue
            out = os.path.join(res, os.path.basename(aar)[:-4])
            for n in z.namelist():
                if n.startswith("res/") and not n.endswith("/") or n in ("R.txt", "AndroidManifest.xml"):
                    z.extract(n, out)
            # aapt 10 knows only <item type="id" name="x"/>, not the <id name="x"/> shorthand
            for f in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                text = open(f, encoding="utf-8").read()
                fixed = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                if fixed != text:
                    open(f, "w", encoding="utf-8").write(fixed)
    open(stamp, "w").close()


def extra_attrs(target, android_all, javap):
    """An "android" package with the public attrs android-all has and API 29 lacks (e.g. lStar), real ids."""
    apk = os.path.join(target, "android-extra.apk")
    if os.path.exists(apk):
        return apk
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r"android:\^?attr(?:-private)?/(\w+):", dump))
    out = subprocess.run([javap, "-constants", "-cp", android_all, "android.R$attr"],
                           capture_output=True, text=True, check=True).stdout
    attrs = [(n, int(v)) for n, v in re.findall(r"int (\w+) = (\d+);", out) if n not in known]
    d = os.path.join(target, "android-extra")
    os.makedirs(os.path.join(d, "res", "values"), exist_ok=True)
    with open(os.path.join(d, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="%s" package="android"/>\n' % A)
    with open(os.path.join(d, "res", "values", "attrs.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
            % n for n, _ in attrs))
    with open(os.path.join(d, "res", "values", "public.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '<public type="attr" name="%s" id="0x%08x"/>\n' % a for a in attrs))
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-I", FRAMEWORK, "-F", apk], check=True)
    return apk


def merge_manifests(app_manifest, libs, out):
    ET.register_namespace("android", A)
    ET.register_namespace("tools", T)
    root = ET.parse(app_manifest).getroot()
    package = root.get("package") or APP_PACKAGE
    root.set("package", package)
    app = root.find("application")
    if app is None:
        app = ET.SubElement(root, "application")
    key = lambda e: (e.tag, e.get("{%s}name" % A))
    top = {key(e) for e in root}
    comps = {key(e): e for e in app}
    for lib in libs:
        lroot = ET.parse(lib).getroot()
        for e in lroot:
            if e.tag in ("uses-permission", "permission", "uses-feature", "queries") and key(e) not in top:
                root.insert(0, e)
                top.add(key(e))
        for e in lroot.findall("application/*"):
            if e.get("{%s}node" % T) == "remove":
                continue
            if key(e) in comps:  # the same component from two libraries: one, with the children of both
                have = {key(c) for c in comps[key(e)]}
                comps[key(e)].extend(c for c in e if key(c) not in have)
            else:
                app.append(e)
                comps[key(e)] = e
    text = ET.tostring(root, encoding="unicode").replace("${applicationId}", package)
    with open(out, "w", encoding="utf-8") as f:
        f.write(text)
    return package


def pins(res, out):
    """Copy public.xml's pins to OUT/values/pins.xml (aapt then skips res' public.xml). aapt 10 insists on
    attr as the app's first type (0x7f01), yet the pins may put another type there (anims): that type is
    pinned to a free type id instead, and swap() trades the two ids back afterwards."""
    f = os.path.join(res, "values", "public.xml")
    text = open(f, encoding="utf-8").read() if os.path.exists(f) else "<resources/>"
    tags = [dict(re.findall(r'(\w+)="([^"]*)"', t)) for t in re.findall(r"<public\b[^>]*>", text)]
    free = None
    if any(t.get("id", "").startswith("0x7f01") and t.get("type") != "attr" for t in tags):
        used = {int(t["id"][4:6], 16) for t in tags if t.get("id", "").startswith("0x7f")}
        free = min(set(range(2, 255)) - used)
        text = text.replace('id="0x7f01', 'id="0x7f%02x' % free)
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    open(os.path.join(out, "values", "pins.xml"), "w", encoding="utf-8").write(text)
    return free


def swap(apk, gen, b, a=1):
    """Exchange resource type ids 0x7f<a> and 0x7f<b> in R.java, resources.arsc and every binary XML."""
    ta, tb = 0x7f00 | a, 0x7f00 | b

    def ref(buf, o):  # a resource id at offset o
        v = struct.unpack_from("<I", buf, o)[0]
        if v >> 16 in (ta, tb):
            struct.pack_into("<I", buf, o, (v & 0xffff) | (tb if v >> 16 == ta else ta) << 16)

    def value(buf, o):  # a Res_value at offset o: references and attribute references
        if buf[o + 3] in (1, 2, 7, 8):
            ref(buf, o + 4)

    def chunks(buf, o, end):
        while o < end:
            kind, hsize, size = struct.unpack_from("<HHI", buf, o)
            yield o, kind, hsize, size
            o += size

    def table(buf):
        for o, kind, hsize, size in chunks(buf, 12, len(buf)):
            if kind != 0x200 or struct.unpack_from("<I", buf, o + 8)[0] != 0x7f:
                continue
            types = o + struct.unpack_from("<I", buf, o + 268)[0]
            offs = types + struct.unpack_from("<H", buf, types + 2)[0]  # type name n is typeStrings[n-1]
            x, y = struct.unpack_from("<I", buf, offs + 4 * (a - 1))[0], struct.unpack_from("<I", buf, offs + 4 * (b - 1))[0]
            struct.pack_into("<I", buf, offs + 4 * (a - 1), y)
            struct.pack_into("<I", buf, offs + 4 * (b - 1), x)
            for c, ckind, chs, csize in chunks(buf, o + hsize, o + size):
                if ckind in (0x201, 0x202) and buf[c + 8] in (a, b):
                    buf[c + 8] = b if buf[c + 8] == a else a
                if ckind != 0x201:
                    continue
                count, start = struct.unpack_from("<II", buf, c + 12)
                for i in range(count):
                    e = struct.unpack_from("<I", buf, c + chs + 4 * i)[0]
                    if e == 0xffffffff:
                        continue
                    e += c + start
                    esize, flags = struct.unpack_from("<HH", buf, e)
                    if not flags & 1:
                        value(buf, e + esize)
                        continue
                    ref(buf, e + 8)  # parent
                    for m in range(struct.unpack_from("<I", buf, e + 12)[0]):
                        ref(buf, e + esize + 12 * m)
                        value(buf, e + esize + 12 * m + 4)

    def xml(buf):
        for o, kind, hsize, size in chunks(buf, struct.unpack_from("<H", buf, 2)[0], len(buf)):
            if kind == 0x180:  # resource map: attribute ids
                for i in range(o + hsize, o + size, 4):
                    ref(buf, i)
            elif kind == 0x102:  # start element: attribute values
                start, asize, count = struct.unpack_from("<HHH", buf, o + hsize + 8)
                for i in range(count):
                    value(buf, o + hsize + start + asize * i + 12)
            elif kind == 0x104:  # CDATA
                value(buf, o + hsize + 4)

    with zipfile.ZipFile(apk) as z:
        entries = [(i, bytearray(z.read(i))) for i in z.infolist()]
    with zipfile.ZipFile(apk, "w") as z:
        for info, buf in entries:
            if info.filename == "resources.arsc":
                table(buf)
            elif info.filename.endswith(".xml") and buf[:2] == b"\x03\x00":
                xml(buf)
            z.writestr(info, bytes(buf))
    pat = re.compile(r"0x(%04x|%04x)" % (ta, tb))
    for f in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(f).read()
        open(f, "w").write(pat.sub(lambda m: "0x%04x" % (tb if int(m.group(1), 16) == ta else ta), text))


def res(root, aarres, target, android_all, javap="javap"):
    root = os.path.abspath(root)
    os.makedirs(target, exist_ok=True)
    libs = [d for d in sorted(glob.glob(os.path.join(aarres, "*"))) if os.path.isdir(d)]
    manifest = os.path.join(target, "AndroidManifest.xml")
    package = merge_manifests(os.path.join(root, "src/main/AndroidManifest.xml"),
                              [os.path.join(d, "AndroidManifest.xml") for d in libs], manifest)
    extra = []
    for d in libs:  # library packages whose R.txt names resources: they get an R class too
        rtxt = os.path.join(d, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            p = ET.parse(os.path.join(d, "AndroidManifest.xml")).getroot().get("package")
            if p and p != package and p not in extra:
                extra.append(p)
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    appres = os.path.join(root, "src/main/res")
    moved = pins(appres, os.path.join(target, "pins"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "--ignore-assets", "!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~:!public.xml",
           "-S", appres, "-S", os.path.join(target, "pins")]
    cmd += [x for d in libs if os.path.isdir(os.path.join(d, "res")) for x in ("-S", os.path.join(d, "res"))]
    cmd += ["-I", FRAMEWORK, "-I", extra_attrs(target, android_all, javap), "--extra-packages", ":".join(extra),
            "--min-sdk-version", "21", "--target-sdk-version", "35", "-J", gen, "-F", apk]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed: see its errors above (file:line)")
    if moved:
        swap(apk, gen, moved)
    conf = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.abspath(manifest), os.path.abspath(apk), package))


if __name__ == "__main__":
    {"unpack": unpack, "res": res}[sys.argv[1]](*sys.argv[2:])
