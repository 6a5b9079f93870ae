"""Makes target/android-extras/android-extras.apk: the framework resources newer than API 29
(Debian's framework-res.apk) that the resources name, each under its real SDK 35 id read from
android-all, so that aapt can link them; at run time Robolectric's SDK 35 framework resolves them.
Usage: fwextras.py TARGET ANDROID_ALL_JAR
"""
import os, re, subprocess, sys

target, android_jar = sys.argv[1:3]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FORMATS = {"lStar": "float"}
ANY = "reference|string|integer|boolean|color|float|dimension|fraction"

dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
known = set(re.findall(r"android:(\w+/\w+):", dump))

wanted = set()
pattern = re.compile(r'\sandroid:(\w+)\s*=|name="android:(\w+)"|\?android:(?:attr/)?(\w+)|@android:(\w+)/(\w+)')
roots = [os.path.join(target, "aars")]
for root_dir in roots:
    for root, _, names in os.walk(root_dir):
        for name in names:
            if not name.endswith(".xml") or "/res/" not in root + "/":
                continue
            with open(os.path.join(root, name), encoding="utf-8", errors="replace") as f:
                for a, b, c, kind, res in pattern.findall(f.read()):
                    for attr in (a, b, c):
                        if attr:
                            wanted.add("attr/" + attr)
                    if kind:
                        wanted.add(kind + "/" + res)
missing = sorted(w for w in wanted if w not in known)

out = os.path.join(target, "android-extras")
stamp = os.path.join(out, "names.txt")
if os.path.exists(stamp) and open(stamp).read() == "\n".join(missing):
    sys.exit(0)

ids = {}
for kind in sorted({m.split("/")[0] for m in missing}):
    javap = subprocess.run(["javap", "-constants", "-classpath", android_jar, "android.R$" + kind],
                           capture_output=True, text=True).stdout
    for name, value in re.findall(r"int (\w+) = (-?\d+);", javap):
        ids[kind + "/" + name] = int(value) & 0xFFFFFFFF

values, public = [], []
for entry in missing:
    if entry not in ids:
        continue
    kind, name = entry.split("/")
    if kind == "attr":
        values.append('<attr name="%s" format="%s"/>' % (name, FORMATS.get(name, ANY)))
    elif kind == "color":
        values.append('<color name="%s">#ff000000</color>' % name)
    elif kind == "dimen":
        values.append('<dimen name="%s">0dp</dimen>' % name)
    elif kind == "style":
        values.append('<style name="%s"/>' % name)
    else:
        values.append('<item type="%s" name="%s"/>' % (kind, name))
    public.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[entry]))

res = os.path.join(out, "res", "values")
os.makedirs(res, exist_ok=True)
with open(os.path.join(res, "values.xml"), "w") as f:
    f.write("<resources>\n%s\n%s\n</resources>\n" % ("\n".join(values), "\n".join(public)))
with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"),
                "-S", os.path.join(out, "res"), "-F", os.path.join(out, "android-extras.apk")], check=True)
with open(stamp, "w") as f:
    f.write("\n".join(missing))
