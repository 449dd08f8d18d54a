#!/usr/bin/env python3
"""Prepares what Maven cannot: the Android libraries' classes and resources, and the app's R.

1. copies the AARs listed in tools/aars.xml into target/aars (Maven, no transitive dependencies);
2. unpacks each AAR's classes.jar (and libs/*.jar) into target/aar-jars/<artifactId>.jar;
3. copies each AAR's res/ into target/aar-res/<artifactId>/ with the rewrites Debian's aapt (API 29) needs;
4. links src/main/res with the libraries' res through aapt: R.java for the app and every library package
   into target/generated-sources/r, the resource table into target/app.ap_;
5. writes target/test-config/com/android/tools/test_config.properties for Robolectric.
Run from the project's root; tools/build calls it.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def run(*cmd):
    subprocess.run(cmd, check=True, cwd=ROOT)


def copy_aars():
    if not glob.glob(os.path.join(T, "aars", "*.aar")):
        run("mvn", "-q", "-f", "tools/aars.xml", "dependency:copy-dependencies",
            "-DoutputDirectory=" + os.path.join(T, "aars"))


def artifact(path):
    return re.sub(r"-\d[\w.\-]*\.aar$", "", os.path.basename(path))


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def rewrite_values(text, macros):
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr )format="[^"]*" (name="android:[^"]+")', r"\1\2", text)
    text = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r"\1", text)
    text = MACRO.sub("", text)
    text = text.replace('<dimen name="m3_fab_corner_size">30%</dimen>',
                        '<dimen name="m3_fab_corner_size">16dp</dimen>')
    return expand_macros(text, macros)


def expand_macros(text, macros):
    for _ in range(5):
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        if new == text:
            break
        text = new
    return text


def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return bool(m and int(m.group(1)) >= 31)


def unpack():
    jars = os.path.join(T, "aar-jars")
    res_root = os.path.join(T, "aar-res")
    for d in (jars, res_root):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, "aars", "*.aar"))):
        name = artifact(aar)
        with zipfile.ZipFile(aar) as z:
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            for entry in z.namelist():
                if entry == "classes.jar":
                    open(os.path.join(jars, name + ".jar"), "wb").write(z.read(entry))
                elif entry.startswith("libs/") and entry.endswith(".jar"):
                    open(os.path.join(jars, name + "-" + os.path.basename(entry)), "wb").write(z.read(entry))
            macros = {}
            for entry in z.namelist():
                if entry.startswith("res/values") and entry.endswith(".xml"):
                    for m in MACRO.finditer(z.read(entry).decode("utf-8")):
                        macros[m.group(1)] = m.group(2)
            entries = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if not entries:
                continue
            out = os.path.join(res_root, name)
            for entry in entries:
                folder = entry.split("/")[1]
                if too_new(folder):
                    continue
                data = z.read(entry)
                if entry.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text = rewrite_values(text, macros)
                    else:
                        text = expand_macros(text, macros)
                        if folder.startswith("layout"):
                            text = text.replace('"@id/', '"@+id/')
                    data = text.encode("utf-8")
                target = os.path.join(out, entry[len("res/"):])
                os.makedirs(os.path.dirname(target), exist_ok=True)
                open(target, "wb").write(data)
            libs.append((out, package))
    return libs


def link(libs):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = sorted({p for _, p in libs} - {"com.zoho.revenueforecaster"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
    for out, _ in libs:
        cmd += ["-S", out]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", "src/main/assets"]
    cmd += ["--extra-packages", ":".join(packages), "-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "app.ap_")]
    run(*cmd)
    core_r = os.path.join(gen, "androidx", "core", "R.java")
    text = open(core_r).read()
    value = re.search(r"public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text).group(1)
    text = re.sub(r"(public static (?:final )?int ColorStateListItem_lStar\s*=\s*\d+;)",
                  r"\1\n        public static final int ColorStateListItem_android_lStar = " + value + ";", text, 1)
    open(core_r, "w").write(text)


def test_config():
    folder = os.path.join(T, "test-config", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "app.ap_"))
        f.write("android_merged_assets=%s\n" % os.path.join(ROOT, "src/main/assets"))
        f.write("android_custom_package=com.zoho.revenueforecaster\n")


def main():
    copy_aars()
    link(unpack())
    test_config()


if __name__ == "__main__":
    main()
