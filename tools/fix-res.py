"""Rewrites each unpacked AAR's res/ into res-fixed/ in the forms that Debian's aapt v1 reads."""
import os, re, shutil, subprocess, sys

fw, aars = sys.argv[1], sys.argv[2]
dump = subprocess.run(["aapt", "d", "resources", fw], capture_output=True, text=True).stdout
known = set(re.findall(r"android:attr/(\w+)", dump))

def unknown(name):
    return name not in known

def fix_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    for k, v in macros.items():
        text = text.replace("@macro/" + k, v)
    text = re.sub(r'<attr\b[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    def styleable_attr(m):
        return '<attr name="android_%s"' % m.group(1) if unknown(m.group(1)) else m.group(0)
    text = re.sub(r'<attr name="android:(\w+)"', styleable_attr, text)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    return text

def fix_xml(text, macros):
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if unknown(m.group(1)) else m.group(0), text)
    for k, v in macros.items():
        text = text.replace("@macro/" + k, v)
    return text.replace('"@id/', '"@+id/')

for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, "res")
    out = os.path.join(aars, name, "res-fixed")
    if not os.path.isdir(res) or os.path.isdir(out):
        continue
    macros, local = {}, set()
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and "values" in root:
                t = open(os.path.join(root, f), encoding="utf-8").read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
                local.update(m for m in re.findall(r'<attr name="android:(\w+)"', t) if unknown(m))
    for root, _, files in os.walk(res):
        dest = os.path.join(out, os.path.relpath(root, res))
        os.makedirs(dest, exist_ok=True)
        for f in files:
            src = os.path.join(root, f)
            if not f.endswith(".xml"):
                shutil.copy(src, dest)
                continue
            t = open(src, encoding="utf-8").read()
            t = fix_values(t, macros) if "values" in os.path.basename(root) else fix_xml(t, macros)
            open(os.path.join(dest, f), "w", encoding="utf-8").write(t)
    if local:
        os.makedirs(os.path.join(out, "values"), exist_ok=True)
        with open(os.path.join(out, "values", "android_attrs.xml"), "w") as fh:
            fh.write("<resources>\n" + "".join('  <attr name="android_%s" format="float|dimension|reference|color|integer|boolean|string"/>\n' % a for a in sorted(local)) + "</resources>\n")
