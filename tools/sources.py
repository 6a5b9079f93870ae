"""Links each source file under SRC into OUT, except the files the excluded list names.

The list holds one path under SRC a line (a path ending in / stands for its whole folder);
blank lines and lines starting with # are skipped. With a PREFIX, only the lines that start with it
count, the prefix taken off (the test sources' lines start with "test/").
Usage: sources.py SRC EXCLUDED_LIST OUT [PREFIX]
"""
import os, sys

src, listing, out = sys.argv[1:4]
prefix = sys.argv[4] if len(sys.argv) > 4 else ""
files, folders = set(), []
for line in open(listing, encoding="utf-8"):
    line = line.strip()
    if not line or line.startswith("#") or not line.startswith(prefix):
        continue
    line = line[len(prefix):]
    (folders.append(line) if line.endswith("/") else files.add(line))

for root, _, names in os.walk(src):
    for name in names:
        path = os.path.relpath(os.path.join(root, name), src)
        if path in files or any(path.startswith(f) for f in folders):
            continue
        dest = os.path.join(out, path)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(root, name)), dest)
