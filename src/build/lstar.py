"""Puts android:lStar (0x01010647) into R.styleable.ColorStateListItem of each R.java given, keeping
the array sorted by attribute id as obtainStyledAttributes needs, and renumbers the indexes."""
import re
import sys

LSTAR = 0x01010647

for path in sys.argv[1:]:
    source = open(path).read()
    array = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', source)
    if not array:
        continue
    old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    new = sorted(old + [LSTAR])
    source = source[:array.start(2)] + ', '.join('0x%08x' % v for v in new) + source[array.end(2):]
    source = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);',
                    lambda m: '%s%d;' % (m.group(1), new.index(old[int(m.group(2))])), source)
    source = source.replace(array.group(1), 'public static final int ColorStateListItem_android_lStar = %d;\n        %s'
                            % (new.index(LSTAR), array.group(1)), 1)
    open(path, 'w').write(source)
