"""Rewrites the resources of unpacked AARs (written for AAPT2) into what Debian's aapt 1 takes.

- <id name="x"/>                         -> <item type="id" name="x"/>
- android: attrs in a declare-styleable   -> no format and no children (they are the framework's)
- <macro>                                 -> removed, each @macro/x replaced by its value
- fraction and unitless <dimen>           -> <item type="dimen" format="fraction|float">
- @id/x (named before its @+id, which AAPT2 allows) -> declared in values/zz_fixres_ids.xml
- inline <aapt:attr> in drawables         -> a resource file of its own, named by the attribute
Usage: fixres.py AAR_DIR...
"""
import os, re, sys
from xml.dom import minidom

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)')
STYLEABLE = re.compile(r'(?s)<declare-styleable\b.*?</declare-styleable>')
ANDROID_ATTR = re.compile(r'(?s)<attr\s+(?:[^>]*?\s)?name="android:([^"]+)"[^>]*?(?:/>|(?<!/)>.*?</attr>)')
MACRO = re.compile(r'(?s)<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*')
DIMEN = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([^<]*?)\s*</dimen>')
FRACTION = re.compile(r'^-?[0-9.]+%p?$')
UNITLESS = re.compile(r'^-?[0-9]*\.?[0-9]+$')
ID_REF = re.compile(r'@id/([A-Za-z0-9_.]+)')
KIND = {"objectAnimator": "animator", "animator": "animator", "set": "animator",
        "pathInterpolator": "interpolator"}


def xml_files(res):
    for root, _, names in os.walk(res):
        for name in names:
            if name.endswith(".xml"):
                yield os.path.join(root, name)


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def dimen(m):
    value = m.group(2)
    if FRACTION.match(value):
        return '<item name="%s" type="dimen" format="fraction">%s</item>' % (m.group(1), value)
    if UNITLESS.match(value):
        return '<item name="%s" type="dimen" format="float">%s</item>' % (m.group(1), value)
    return m.group(0)


def fix_values(res, macros):
    for path in xml_files(res):
        if not os.path.basename(os.path.dirname(path)).startswith("values"):
            continue
        text = read(path)
        for name, value in MACRO.findall(text):
            macros[name] = value.strip()
        new = MACRO.sub("", text)
        new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
        new = STYLEABLE.sub(lambda m: ANDROID_ATTR.sub(r'<attr name="android:\1"/>', m.group(0)), new)
        new = DIMEN.sub(dimen, new)
        if new != text:
            write(path, new)


def expand_macros(res, macros):
    def value(name, seen=()):
        v = macros[name]
        m = re.fullmatch(r'@macro/(\w+)', v)
        return value(m.group(1), seen + (name,)) if m and m.group(1) not in seen else v
    pattern = re.compile(r'@macro/(\w+)')
    for path in xml_files(res):
        text = read(path)
        if "@macro/" in text:
            write(path, pattern.sub(lambda m: value(m.group(1)), text))


def declare_ids(res):
    named = set()
    for path in xml_files(res):
        named.update(ID_REF.findall(read(path)))
    missing = sorted(named)
    if missing:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        write(os.path.join(res, "values", "zz_fixres_ids.xml"),
              '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
              + "".join('    <item type="id" name="%s"/>\n' % n for n in missing) + "</resources>\n")


def extract_inline(res):
    for path in list(xml_files(res)):
        folder = os.path.basename(os.path.dirname(path))
        if folder.startswith("values") or "aapt:attr" not in read(path):
            continue
        qualifier = folder[folder.index("-"):] if "-" in folder else ""
        base = os.path.splitext(os.path.basename(path))[0]
        doc = minidom.parse(path)
        namespaces = {k: v for k, v in doc.documentElement.attributes.items() if k.startswith("xmlns:")}
        count = 0
        while True:
            inline = [n for n in doc.getElementsByTagName("aapt:attr")
                      if not n.getElementsByTagName("aapt:attr")]
            if not inline:
                break
            for node in inline:
                child = next(c for c in node.childNodes if c.nodeType == c.ELEMENT_NODE)
                kind = KIND.get(child.tagName, "drawable")
                name = "%s__%d" % (base, count)
                count += 1
                for k, v in namespaces.items():
                    if k != "xmlns:aapt" and not child.hasAttribute(k):
                        child.setAttribute(k, v)
                out_dir = os.path.join(res, kind + qualifier)
                os.makedirs(out_dir, exist_ok=True)
                write(os.path.join(out_dir, name + ".xml"),
                      '<?xml version="1.0" encoding="utf-8"?>\n' + child.toxml() + "\n")
                node.parentNode.setAttribute(node.getAttribute("name"), "@%s/%s" % (kind, name))
                node.parentNode.removeChild(node)
        if doc.documentElement.hasAttribute("xmlns:aapt"):
            doc.documentElement.removeAttribute("xmlns:aapt")
        write(path, doc.toxml())


for aar in sys.argv[1:]:
    res = os.path.join(aar, "res")
    if not os.path.isdir(res):
        continue
    macros = {}
    fix_values(res, macros)
    if macros:
        expand_macros(res, macros)
    declare_ids(res)
    extract_inline(res)
