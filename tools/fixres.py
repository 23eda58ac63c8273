import os, re, sys
root = sys.argv[1]
# aapt 1 has no <macro>: collect each macro's value and write it in place of @macro/ references
macros = {}
fractions = set()  # aapt 1 takes no percent dimen: such a dimen becomes a fraction
for dp, dn, fn in os.walk(root):
    for f in fn:
        if f.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(dp, f), encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
            fractions.update(re.findall(r'<dimen name="([^"]+)">[0-9.]+%</dimen>', open(os.path.join(dp, f), encoding='utf-8').read()))
for dp, dn, fn in os.walk(root):
    for f in fn:
        if not f.endswith('.xml'): continue
        p = os.path.join(dp, f)
        s = open(p, encoding='utf-8').read()
        o = s
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
        s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<macro\b[^>]*>.*?</macro>', '', s, flags=re.S)
        s = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
        s = re.sub(r'@dimen/([A-Za-z0-9_]+)', lambda m: '@fraction/' + m.group(1) if m.group(1) in fractions else m.group(0), s)
        if '/layout' in dp or '/menu' in dp or '/xml' in dp:
            s = re.sub(r'"@id/', '"@+id/', s)
        # drop repeated attr declarations inside one declare-styleable
        def dedupe(m):
            seen = set(); out = []
            for line in m.group(0).split('\n'):
                a = re.search(r'<attr name="([^"]+)"', line)
                if a and a.group(1) in seen and line.strip().endswith('/>'):
                    continue
                if a: seen.add(a.group(1))
                out.append(line)
            return '\n'.join(out)
        s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
        if s != o: open(p, 'w', encoding='utf-8').write(s)
