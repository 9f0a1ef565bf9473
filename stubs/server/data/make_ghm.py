#!/usr/bin/env python3
"""Builds the served files of the sample books from their source folders (test data of the local server).

  python3 make_ghm.py [OUTDIR]        (OUTDIR defaults to build/ beside this script)

OUTDIR/<n>.ghm   for every folder books/<n>/: a plain zip (deflate) of all files of the folder, named by their path
                 inside it with '/' (bookinfo.xml, out.xml, toc.xml, pages.xml, blocks.xml, map, map-pos, pic,
                 resources/spring.png, links.json; not the server's advert.html), and no directory entries (BookArchive.unzipDecrypted would turn a
                 "resources/" entry into a file). Nothing in the package is encrypted: the app encrypts at install.
OUTDIR/booklist.zip  the network library catalogue (BookListRefresher.updateLibrary): booklist/books.json with
                 file_size set to the size of each .ghm, and booklist/subjects.json.
"""
import json
import os
import sys
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))


def zip_folder(folder, target):
    with zipfile.ZipFile(target, 'w', zipfile.ZIP_DEFLATED) as z:
        for base, dirs, files in os.walk(folder):
            dirs.sort()
            for name in sorted(f for f in files if f != 'advert.html'):
                path = os.path.join(base, name)
                z.write(path, os.path.relpath(path, folder).replace(os.sep, '/'))


def main():
    out = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(HERE, 'build')
    os.makedirs(out, exist_ok=True)
    books = os.path.join(HERE, 'books')
    for number in sorted(os.listdir(books)):
        if number.isdigit():
            zip_folder(os.path.join(books, number), os.path.join(out, number + '.ghm'))
    with open(os.path.join(HERE, 'booklist', 'books.json'), encoding='utf-8') as f:
        catalogue = json.load(f)
    for book in catalogue:
        ghm = os.path.join(out, book['file_name'])
        if os.path.exists(ghm):
            book['file_size'] = os.path.getsize(ghm)
    with zipfile.ZipFile(os.path.join(out, 'booklist.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('books.json', json.dumps(catalogue, ensure_ascii=False, indent=1))
        z.write(os.path.join(HERE, 'booklist', 'subjects.json'), 'subjects.json')
    print('written to', out)


if __name__ == '__main__':
    main()
