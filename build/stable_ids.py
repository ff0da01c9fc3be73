#!/usr/bin/env python3
"""Writes the stable-ids file for aapt2 link: every entry of the id tables in src/main/java/app/res and
app/resources that names a resource which exists (in src/main/res) keeps the table's
number, so that R.layout.x == app.res.LayoutRes.x.

usage: stable_ids.py BASEDIR OUTFILE PACKAGE"""
import glob, os, re, sys

TABLES = {'ViewIds': 'id', 'LayoutRes': 'layout', 'StringResourceIds': 'string', 'StringIds': 'string',
          'ColorRes': 'color', 'DrawableRes': 'drawable', 'MipmapRes': 'mipmap', 'StyleRes': 'style',
          'ArrayRes': 'array'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'style': 'style', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'dimen': 'dimen', 'bool': 'bool',
              'integer': 'integer', 'plurals': 'plurals', 'attr': 'attr', 'drawable': 'drawable'}


def defined(res_dirs):
    """(type, R field name) -> resource name, for every resource the res folders define."""
    have = {}
    for res in res_dirs:
        for folder in glob.glob(os.path.join(res, '*')):
            kind = os.path.basename(folder).split('-')[0]
            for path in glob.glob(os.path.join(folder, '*')):
                if kind == 'values':
                    text = open(path, encoding='utf-8', errors='replace').read()
                    for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
                        if tag in VALUE_TAGS:
                            have[(VALUE_TAGS[tag], name.replace('.', '_'))] = name
                    for a, b in re.findall(r'<item\s+(?:type="(\w+)"\s+name="([^"]+)"|name="[^"]+"\s+type="\w+")', text):
                        if a:
                            have[(a, b)] = b
                    for a, b in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                        have[(b, a)] = a
                else:
                    name = os.path.basename(path).split('.')[0]
                    have[(kind, name)] = name
                if path.endswith('.xml'):
                    for name in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8', errors='replace').read()):
                        have[('id', name)] = name
    return have


def main():
    base, out, package = sys.argv[1:4]
    # the program's own resources (aapt gives the libraries' ids around the pinned ones)
    res_dirs = [os.path.join(base, 'src/main/res')]
    have = defined(res_dirs)
    entries, taken = {}, {}
    for path in sorted(glob.glob(os.path.join(base, 'src/main/java/app/res*/*.java'))):
        table = os.path.basename(path)[:-5]
        kind = TABLES.get(table)
        if not kind:
            continue
        for field, value in re.findall(r'public static int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(path).read()):
            key = (kind, field)
            if key not in have or key in entries:
                continue
            number = int(value, 0)
            if (kind, number) in taken:
                print(f'stable_ids: {table}.{field} has the number of {taken[(kind, number)]}; left unpinned')
                continue
            taken[(kind, number)] = field
            entries[key] = (have[key], number)
    with open(out, 'w') as f:
        for (kind, _), (name, number) in sorted(entries.items(), key=lambda e: e[1][1]):
            f.write(f'{package}:{kind}/{name} = 0x{number:08x}\n')


if __name__ == '__main__':
    main()
