"""aapt1 rejects inline <aapt:attr> resources: write each one to a file of its own in the same
folder and point the attribute at it, as aapt2 does."""
import os
import sys
import xml.etree.ElementTree as ET

AAPT = 'http://schemas.android.com/aapt'
ANDROID = 'http://schemas.android.com/apk/res/android'
ET.register_namespace('android', ANDROID)
ET.register_namespace('aapt', AAPT)


def extract(elem, folder, stem, counter):
    for child in list(elem):
        if child.tag == '{%s}attr' % AAPT:
            prefix, _, local = child.get('name').partition(':')
            inner = list(child)[0]
            counter[0] += 1
            name = '%s__%d' % (stem, counter[0])
            extract(inner, folder, stem, counter)
            ET.ElementTree(inner).write(os.path.join(folder, name + '.xml'), encoding='utf-8',
                                        xml_declaration=True)
            kind = os.path.basename(folder).split('-')[0]
            key = '{%s}%s' % (ANDROID, local) if prefix == 'android' else local
            elem.set(key, '@%s/%s' % (kind, name))
            elem.remove(child)
        else:
            extract(child, folder, stem, counter)


for root, _, files in os.walk(sys.argv[1]):
    for f in files:
        path = os.path.join(root, f)
        if f.endswith('.xml') and '/res/' in path:
            with open(path, encoding='utf-8') as fh:
                if 'aapt:attr' not in fh.read():
                    continue
            tree = ET.parse(path)
            extract(tree.getroot(), root, f[:-4], [0])
            tree.write(path, encoding='utf-8', xml_declaration=True)
