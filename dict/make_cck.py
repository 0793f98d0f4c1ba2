#!/usr/bin/env python3
"""Writes the dictionary's .cck assets from words.txt and edits.txt, in the layout that
com.allario.dictlib.DictionaryDatabase reads: little-endian ints, keys lowercased and sorted by
unsigned bytes. Run it from anywhere; it writes into src/main/assets.

Text is encoded as DictionaryDatabase.getTranslation decodes it: ASCII as it is; an Armenian
letter as 128 + its index in out_chars1.cck (two UTF-8 bytes each); any other character as
128 + its index in out_chars2.cck (three bytes, a zero third byte for a two-byte character); the
bytes 1 and 2 switch between the two tables; byte 7 and 128 + n stand for tag n of
out_tags.cck; byte 8, a length and the word make a link to another headword.
"""
import os
import re
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', 'src', 'main', 'assets')
FILES = 2  # translations are spread over out_1.cck .. out_FILES.cck


def read_lines(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return [l.strip() for l in f if l.strip() and not l.startswith('#')]


class Encoder:
    def __init__(self):
        self.tags, self.chars1, self.chars2 = [], [], []

    def index(self, table, item):
        if item not in table:
            table.append(item)
        return 128 + table.index(item)

    def encode(self, text):
        out, flag = bytearray(), 1
        for part in re.split(r'(<[^>]*>|\[\[\w+\]\])', text):
            if part.startswith('<'):
                out += bytes([7, self.index(self.tags, part.encode())])
            elif part.startswith('[['):
                word = part[2:-2].encode()
                out += bytes([8, len(word)]) + word
            else:
                for ch in part:
                    b = ch.encode()
                    if len(b) == 1:
                        out += b
                        continue
                    table = 1 if '\u0530' <= ch <= '\u058f' else 2
                    if flag != table:
                        flag = table
                        out.append(flag)
                    out.append(self.index(self.chars1 if table == 1 else self.chars2, b))
        return bytes(out)


def main():
    words = sorted((l.split(' | ') for l in read_lines('words.txt')), key=lambda w: w[0].encode())
    enc = Encoder()
    keywords, word_pos, word_prob, trans_pos = bytearray(), bytearray(), bytearray(), bytearray()
    trans_files = [bytearray() for _ in range(FILES)]
    for i, (key, shown, prob, pos, short, full) in enumerate(words):
        shown_bytes = b'' if shown == '-' else shown.encode()
        # The leading 1 (chars1, as at the start anyway) keeps a longer typed prefix, which
        # cmp() compares into the bytes after a key, sorting after that key.
        short_bytes = b'\x01' + enc.encode(short)
        word_pos += bytes([len(key), len(shown_bytes), len(short_bytes)])
        word_pos += struct.pack('<I', len(keywords))[:3]
        keywords += key.encode() + shown_bytes + short_bytes
        word_prob += struct.pack('<f', float(prob))
        html = ('<p><span class="headword">%s</span> <span class="partOfSpeech">%s</span></p>'
                '<p><span class="trans">%s</span></p>') % (shown if shown != '-' else key, pos, full)
        number = 1 + i * FILES // len(words)
        data = trans_files[number - 1]
        trans_pos += bytes([number]) + struct.pack('<I', len(data))[:3]
        body = enc.encode(html)
        data += struct.pack('<I', len(body))[:3] + body

    edits = []
    for line in read_lines('edits.txt'):
        right, typed, freq = line.split()
        key = right.encode().ljust(2, b'\0') + typed.encode().ljust(2, b'\0')
        edits.append((struct.unpack('<i', key)[0], float(freq)))
    edits.sort()

    tag_bytes = b''.join(bytes([len(t)]) + t for t in enc.tags)
    half = len(keywords) // 2
    out = {
        'out_tags.cck': bytes([len(enc.tags)]) + struct.pack('<I', len(tag_bytes))[:3] + tag_bytes,
        'out_chars1.cck': bytes([len(enc.chars1)]) + b''.join(enc.chars1),
        'out_chars2.cck': bytes([len(enc.chars2)]) + b''.join(c.ljust(3, b'\0') for c in enc.chars2),
        'out_word_1.cck': struct.pack('<I', len(words))[:3] + struct.pack('<I', len(keywords))[:3]
                          + keywords[:half],
        'out_word_2.cck': keywords[half:],
        'out_word_pos.cck': word_pos,
        'out_word_prob.cck': word_prob,
        'out_trans_pos.cck': trans_pos,
        'out_edits.cck': struct.pack('<i', len(edits)) + b''.join(struct.pack('<if', *e) for e in edits),
    }
    for n, data in enumerate(trans_files, 1):
        out['out_%d.cck' % n] = data
    os.makedirs(ASSETS, exist_ok=True)
    for name, data in out.items():
        with open(os.path.join(ASSETS, name), 'wb') as f:
            f.write(bytes(data))
    assert len(enc.chars1) <= 128 and len(enc.chars2) <= 128 and len(enc.tags) <= 128


if __name__ == '__main__':
    main()
