#!/usr/bin/env python3
# Swaps two resource type ids (default 0x01 and 0x04) of package 0x7f in an aapt resource apk and its R.java
# files. aapt 1 always gives attr type 0x01, while the numbers in the code put anim at 0x01 and attr at 0x04.
# Usage: swap-res-types.py <resources.ap_> <generated R dir> [typeA typeB]
import re
import struct
import sys
import zipfile
import os
import shutil

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def make_mapper(a, b):
    def m(v):
        if (v >> 24) == 0x7f:
            t = (v >> 16) & 0xff
            if t == a:
                return (v & 0xff00ffff) | (b << 16)
            if t == b:
                return (v & 0xff00ffff) | (a << 16)
        return v
    return m


def patch_u32(buf, off, m):
    v = struct.unpack_from('<I', buf, off)[0]
    nv = m(v)
    if nv != v:
        struct.pack_into('<I', buf, off, nv)


def patch_value(buf, off, m):
    # Res_value: u16 size, u8 res0, u8 dataType, u32 data
    dtype = buf[off + 3]
    if dtype in REF_TYPES:
        patch_u32(buf, off + 4, m)


def pool_strings(buf, off):
    _, hsize, size = struct.unpack_from('<HHI', buf, off)
    count, _, flags, sstart, _ = struct.unpack_from('<IIIII', buf, off + 8)
    utf8 = bool(flags & 0x100)
    out = []
    for i in range(count):
        so = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        p = off + sstart + so
        if utf8:
            n = buf[p]
            p += 2 if n & 0x80 else 1
            n = buf[p]
            if n & 0x80:
                n = ((n & 0x7f) << 8) | buf[p + 1]
                p += 2
            else:
                p += 1
            out.append(bytes(buf[p:p + n]).decode('utf-8'))
        else:
            n = struct.unpack_from('<H', buf, p)[0]
            p += 2
            if n & 0x8000:
                n = ((n & 0x7fff) << 16) | struct.unpack_from('<H', buf, p)[0]
                p += 2
            out.append(bytes(buf[p:p + 2 * n]).decode('utf-16-le'))
    return out, hsize


def swap_pool_entries(buf, off, i, j):
    _, hsize, _ = struct.unpack_from('<HHI', buf, off)
    oi, oj = off + hsize + 4 * i, off + hsize + 4 * j
    a, b = buf[oi:oi + 4], buf[oj:oj + 4]
    buf[oi:oi + 4], buf[oj:oj + 4] = b, a


def patch_type_chunk(buf, off, m, a, b):
    ctype, hsize, size = struct.unpack_from('<HHI', buf, off)
    tid = buf[off + 8]
    if tid in (a, b):
        buf[off + 8] = b if tid == a else a
    if ctype == 0x0202:  # typeSpec: nothing more to map
        return
    flags = buf[off + 9]
    count, entries_start = struct.unpack_from('<II', buf, off + 12)
    if flags & 0x01:
        raise SystemExit('sparse type chunks are not handled')
    for i in range(count):
        eo = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if eo == 0xffffffff:
            continue
        p = off + entries_start + eo
        esize, eflags = struct.unpack_from('<HH', buf, p)
        if eflags & 0x0001:  # complex: map entry
            patch_u32(buf, p + 8, m)  # parent
            n = struct.unpack_from('<I', buf, p + 12)[0]
            q = p + esize
            for _ in range(n):
                patch_u32(buf, q, m)  # name (attribute id)
                patch_value(buf, q + 4, m)
                q += 12
        else:
            patch_value(buf, p + esize, m)


def patch_table(data, a, b):
    buf = bytearray(data)
    m = make_mapper(a, b)
    ctype, hsize, size = struct.unpack_from('<HHI', buf, 0)
    assert ctype == 0x0002, 'not a resource table'
    p = hsize
    while p < size:
        ct, hs, sz = struct.unpack_from('<HHI', buf, p)
        if ct == 0x0200:  # package
            pid = struct.unpack_from('<I', buf, p + 8)[0]
            if pid == 0x7f:
                type_strings = struct.unpack_from('<I', buf, p + 8 + 4 + 256)[0]
                names, _ = pool_strings(buf, p + type_strings)
                if len(names) >= max(a, b):
                    swap_pool_entries(buf, p + type_strings, a - 1, b - 1)
                q = p + hs
                while q < p + sz:
                    c2, h2, s2 = struct.unpack_from('<HHI', buf, q)
                    if c2 in (0x0201, 0x0202):
                        patch_type_chunk(buf, q, m, a, b)
                    q += s2
        p += sz
    return bytes(buf)


def patch_xml(data, a, b):
    buf = bytearray(data)
    m = make_mapper(a, b)
    ctype, hsize, size = struct.unpack_from('<HHI', buf, 0)
    p = hsize
    while p < size:
        ct, hs, sz = struct.unpack_from('<HHI', buf, p)
        if ct == 0x0180:  # resource map
            for q in range(p + hs, p + sz, 4):
                patch_u32(buf, q, m)
        elif ct == 0x0102:  # start element
            ext = p + hs
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                at = ext + astart + i * asize
                patch_value(buf, at + 12, m)
        elif ct == 0x0104:  # cdata
            patch_value(buf, p + hs + 4, m)
        p += sz
    return bytes(buf)


def patch_apk(path, a, b):
    tmp = path + '.swap'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = patch_table(data, a, b)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = patch_xml(data, a, b)
            zout.writestr(info, data)
    os.replace(tmp, path)


def patch_r(rdir, a, b):
    pat = re.compile(r'0x7f(%02x|%02x)([0-9a-fA-F]{4})' % (a, b))

    def sub(mo):
        t = int(mo.group(1), 16)
        return '0x7f%02x%s' % (b if t == a else a, mo.group(2))
    for d, _, fs in os.walk(rdir):
        for f in fs:
            if f.endswith('.java'):
                p = os.path.join(d, f)
                s = open(p, encoding='utf-8').read()
                n = pat.sub(sub, s)
                if n != s:
                    open(p, 'w', encoding='utf-8').write(n)


if __name__ == '__main__':
    apk, rdir = sys.argv[1], sys.argv[2]
    a = int(sys.argv[3], 0) if len(sys.argv) > 3 else 0x01
    b = int(sys.argv[4], 0) if len(sys.argv) > 4 else 0x04
    patch_apk(apk, a, b)
    patch_r(rdir, a, b)
