#!/usr/bin/env bash
# Fills a data folder for the recitation stand-in (stubs/RecitationServer.kt): two reciters with their
# moshafs, MP3 files made here with sox and lame (one tone per ayah, AYAH_SECONDS long), the ayah
# timings of the first reciter's surahs and a portrait drawn by sox. Usage: fill-recitations.sh DIR
set -euo pipefail
dir=${1:?usage: fill-recitations.sh DIR}
seconds=${AYAH_SECONDS:-1}
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

# surah <moshaf dir> <surah> <ayah count> <with timings: 1|0>
surah() {
  local out=$1 n=$2 ayahs=$3 timed=$4 name parts=()
  name=$(printf '%03d' "$n")
  for i in $(seq 1 "$ayahs"); do
    sox -n -r 22050 -c 1 "$work/$i.wav" synth "$seconds" sine $((300 + 40 * i)) vol 0.5
    parts+=("$work/$i.wav")
  done
  sox "${parts[@]}" "$work/all.wav"
  lame --quiet -b 32 "$work/all.wav" "$out/$name.mp3"
  if [ "$timed" = 1 ]; then
    for i in $(seq 1 "$ayahs"); do echo "$(( (i - 1) * seconds * 1000 )) $(( i * seconds * 1000 ))"; done > "$out/$name.timings"
  fi
  rm -f "$work"/*.wav
}

mkdir -p "$dir/reciters/7/1" "$dir/reciters/9/2" "$dir/images"
echo "مشاري راشد العفاسي" > "$dir/reciters/7/name"
echo "حفص عن عاصم - مرتل" > "$dir/reciters/7/1/name"
surah "$dir/reciters/7/1" 1 7 1
surah "$dir/reciters/7/1" 112 4 1
surah "$dir/reciters/7/1" 113 5 1
surah "$dir/reciters/7/1" 114 6 1
echo "عبد الباسط عبد الصمد" > "$dir/reciters/9/name"
echo "حفص عن عاصم - مجود" > "$dir/reciters/9/2/name"
surah "$dir/reciters/9/2" 1 7 0
surah "$dir/reciters/9/2" 114 6 0

sox -n -r 8000 -c 1 "$work/tone.wav" synth 1 sine 440
sox "$work/tone.wav" -n spectrogram -x 400 -y 360 -r -o "$dir/images/portrait-7.png"
printf 'title=مشاري راشد العفاسي\nartist=<b>Stand-in</b> artist\nlicense=CC BY-SA 4.0\n' > "$dir/images/portrait-7.properties"
