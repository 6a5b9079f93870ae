"""Links each source file under SRC into OUT, except the files the excluded list names.

The list holds one path under SRC a line (a path ending in / stands for its whole folder);
blank lines and lines starting with # are skipped.
Usage: sources.py SRC EXCLUDED_LIST OUT
"""
import os, sys

src, listing, out = sys.argv[1:4]
files, folders = set(), []
for line in open(listing, encoding="utf-8"):
    line = line.strip()
    if not line or line.startswith("#"):
        continue
    (folders.append(line) if line.endswith("/") else files.add(line))

for root, _, names in os.walk(src):
    for name in names:
        path = os.path.relpath(os.path.join(root, name), src)
        if path in files or any(path.startswith(f) for f in folders):
            continue
        dest = os.path.join(out, path)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, name)), dest)
