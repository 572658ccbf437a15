#!/usr/bin/env bash
# Stand-in for the horoscope web service, which can't be reached from here: Python's static file
# server hands out the day's texts that its operator puts in this folder, at the paths the app asks
# for: astro/day/NAME (French: the nine sections joined by "@@", in FrenchSigneGrabber.KEYS order)
# and astro/day-en/NAME (English: an HTML fragment). Usage: serve.sh [port], 8080 by default.
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8080}" --bind 127.0.0.1
