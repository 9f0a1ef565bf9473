#!/usr/bin/env python3
"""Writes the sample audio files of the local test server (test data): short sine tones as 8 kHz mono WAV files.

  python3 make_audio.py

<book number>/audio.json lists a book's audio files as the app's BookResource reads them
([{"id", "file", "caption", "desc"}]); the server puts it into that book's .ghm (when the book folder has none) and
serves each file at {Download_Url}/audio/<book number>/<file>.
"""
import math
import os
import wave

HERE = os.path.dirname(os.path.abspath(__file__))
TONES = {'1001/01-spring.wav': 440.0, '1001/02-sea.wav': 330.0}

for name, frequency in TONES.items():
    with wave.open(os.path.join(HERE, name), 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * frequency * i / 8000)) for i in range(8000)))
