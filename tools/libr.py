"""Writes each library's R class (its package from its AndroidManifest) with only the symbols in
its R.txt, each given the value the app's R.txt has for it, as the Android Gradle plugin does.
Usage: libr.py APP_R_TXT OUT_DIR AAR_DIR...
"""
import collections, os, re, sys

app_r, out = sys.argv[1:3]


def entries(path):
    for line in open(path, encoding="utf-8"):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            yield parts[0], parts[1], parts[2], parts[3].strip()


values = {(kind, name): (jtype, value) for jtype, kind, name, value in entries(app_r)}
symbols = collections.defaultdict(set)
for aar in sys.argv[3:]:
    r_txt, manifest = os.path.join(aar, "R.txt"), os.path.join(aar, "AndroidManifest.xml")
    if not (os.path.exists(r_txt) and os.path.exists(manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    if not package or package.group(1) == "com.zentero.player":
        continue
    symbols[package.group(1)].update((kind, name) for _, kind, name, _ in entries(r_txt))

for package, names in symbols.items():
    by_kind = collections.defaultdict(list)
    for kind, name in sorted(names):
        if (kind, name) in values:
            by_kind[kind].append((name,) + values[(kind, name)])
    if not by_kind:
        continue
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(by_kind):
        lines.append("  public static final class %s {" % kind)
        for name, jtype, value in by_kind[kind]:
            lines.append("    public static final %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
