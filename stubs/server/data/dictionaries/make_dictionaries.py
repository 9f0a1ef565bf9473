#!/usr/bin/env python3
"""Builds the dictionary packages of the local test server from their sources (test data, not app code).

  python3 make_dictionaries.py        (needs python3's sqlite3 module and the 7z program of p7zip)

For every folder src/<id>/ it writes <id>.7z beside this script, in the format that the app's DictionaryInstaller
extracts (com.hzy.lib7z.Z7Extractor, i.e. commons-compress SevenZFile: LZMA2) and DictionarySearch reads:
  info.json   src/<id>/info.json as it stands: id, name, desc, primaryLang, secondaryLang, version, publish_type,
              tags (the keys of an entry of lib1.txt; the server lists each package from this file);
  words.db    an SQLite database with the tables
                WordsTable(word, meaning, explination)   (sic, the column name the app queries)
                Keys(wordkey, searchwordkey)              one row per word: the word normalized as the app normalizes
                                                          a query (TextNormalizer.stripSymbols(toPersian(text))), so
                                                          that the app's "like" search finds each word once
                android_metadata(locale)                  as in a database prepared for Android.
src/<id>/words.tsv: one word a line, tab-separated: word, meaning, explanation; lines starting with # are comments.
The .7z files are committed; run this again after changing a source.
"""
import os
import sqlite3
import subprocess
import tempfile

HERE = os.path.dirname(os.path.abspath(__file__))

# TextNormalizer.toPersian: Arabic letter forms and Persian digits to their Persian/ASCII counterparts
ARABIC = '\u0629\u0649\u064a\u0622\u0623\u0625\u06aa\u0643\u0626\u0624\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9'
PERSIAN = '\u0647\u06cc\u06cc\u0627\u0627\u0627\u06a9\u06a9\u06cc\u0648' + '0123456789'


def keep(ch):
    # TextNormalizer.stripSymbols: the characters it keeps
    c = ord(ch)
    return (0x0621 <= c <= 0x064a or 'A' <= ch <= 'Z' or 'a' <= ch <= 'z' or 0x0660 <= c <= 0x0669 or '0' <= ch <= '9'
            or c in (0x067e, 0x0686, 0x0698, 0x06a9, 0x06af, 0x06cc, 0x20, 0x2d, 0xfefc, 0xfefb, 0x06c0))


def normalize(text):
    text = text.strip().translate(str.maketrans(ARABIC, PERSIAN))
    return ''.join(ch for ch in text if keep(ch))


def build(folder, target):
    with tempfile.TemporaryDirectory() as work:
        db = sqlite3.connect(os.path.join(work, 'words.db'))
        db.execute('create table android_metadata (locale text)')
        db.execute("insert into android_metadata values ('en_US')")
        db.execute('create table WordsTable (word text primary key, meaning text, explination text)')
        db.execute('create table Keys (wordkey text, searchwordkey text)')
        db.execute('create index keys_search on Keys (searchwordkey)')
        with open(os.path.join(folder, 'words.tsv'), encoding='utf-8') as f:
            for line in f:
                line = line.rstrip('\n')
                if not line.strip() or line.startswith('#'):
                    continue
                word, meaning, explanation = (line.split('\t') + ['', '', ''])[:3]
                db.execute('insert into WordsTable values (?, ?, ?)', (word, meaning, explanation))
                db.execute('insert into Keys values (?, ?)', (word, normalize(word)))
        db.commit()
        db.close()
        with open(os.path.join(folder, 'info.json'), 'rb') as src, open(os.path.join(work, 'info.json'), 'wb') as dst:
            dst.write(src.read())
        if os.path.exists(target):
            os.remove(target)
        subprocess.run(['7z', 'a', '-t7z', '-m0=lzma2', '-mx=9', target, 'info.json', 'words.db'], cwd=work, check=True,
                       stdout=subprocess.DEVNULL)


def main():
    src = os.path.join(HERE, 'src')
    for name in sorted(os.listdir(src)):
        if os.path.isdir(os.path.join(src, name)):
            build(os.path.join(src, name), os.path.join(HERE, name + '.7z'))
            print('written', name + '.7z')


if __name__ == '__main__':
    main()
