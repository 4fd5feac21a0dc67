#!/usr/bin/env python3
"""Rewrites src/main/res/values/public.xml and ids.xml from the committed R.java: every resource
that src/main/res defines, and every view id its layouts name, is pinned to R.java's number.
Run it after adding or removing a resource."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/example/edsport_android/R.java'), encoding='utf-8').read()
known = {}
for cls, body in re.findall(r'static final class (\w+) \{(.*?)\}', rjava, re.S):
    for name, value in re.findall(r'int (\w+)=(0x[0-9a-f]+);', body):
        known[(cls, name)] = value

found, ids = set(), []
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'):
                continue
            text = open(path, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|string-array|integer)\s+name="([^"]+)"', text):
                found.add(({'string-array': 'array'}.get(tag, tag), name.replace('.', '_')))
        else:
            found.add((kind, f.split('.')[0]))
            if kind in ('layout', 'menu'):
                for name in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                    if name not in ids:
                        ids.append(name)

pins = []
for kind, name in sorted(found):
    if (kind, name) in known:
        pins.append((kind, name, known[(kind, name)]))
    else:
        print('not in R.java: %s/%s' % (kind, name), file=sys.stderr)
for name in ids:
    if ('id', name) in known:
        pins.append(('id', name, known[('id', name)]))
    else:
        print('not in R.java: id/%s' % name, file=sys.stderr)

with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin-ids.py from R.java. -->\n<resources>\n')
    for kind, name, value in sorted(pins, key=lambda p: p[2]):
        out.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, value))
    out.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin-ids.py from R.java. -->\n<resources>\n')
    for name in sorted(i for i in ids if ('id', i) in known):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
