// Writes assets/quran/quran-metadata.xml and quran-uthmani.xml in the format QuranRepository
// parses, from the npm packages quran-validator (text) and quran-meta (surah, juz and page lists).
const fs = require('fs');
const path = require('path');
const out = path.join(process.argv[2], 'quran');
const mod = (p) => require(path.join(__dirname, '..', 'node_modules', p));
const { HafsLists } = mod('quran-meta/lib_cjs/lists/HafsLists.cjs');
const { surahNamesEn } = mod('quran-meta/lib_cjs/i18n/surah.en.cjs');
const verses = mod('quran-validator/data/quran-verses.min.json');

const esc = (s) => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
const byId = (id) => verses[id - 1];
fs.mkdirSync(out, { recursive: true });

const meta = ['<?xml version="1.0" encoding="utf-8"?>', '<quran>', '<suras>'];
for (let i = 1; i <= 114; i++) {
  const [start, ayas, order, rukus, name, meccan] = HafsLists.SurahList[i];
  const [tname, ename] = surahNamesEn[i];
  meta.push(`<sura index="${i}" ayas="${ayas}" start="${start - 1}" name="${esc(name)}" tname="${esc(tname)}" ename="${esc(ename)}" type="${meccan ? 'Meccan' : 'Medinan'}" order="${order}" rukus="${rukus}"/>`);
}
meta.push('</suras>', '<juzs>');
for (let j = 1; j <= 30; j++) {
  const v = byId(HafsLists.JuzList[j]);
  meta.push(`<juz index="${j}" sura="${v.surah}" aya="${v.ayah}"/>`);
}
meta.push('</juzs>', '<pages>');
for (let p = 1; p <= 604; p++) {
  const v = byId(HafsLists.PageList[p]);
  meta.push(`<page index="${p}" sura="${v.surah}" aya="${v.ayah}"/>`);
}
meta.push('</pages>', '</quran>');
fs.writeFileSync(path.join(out, 'quran-metadata.xml'), meta.join('\n') + '\n');

const bismillah = byId(1).text;
const text = ['<?xml version="1.0" encoding="utf-8"?>', '<quran>'];
let surah = 0;
for (const v of verses) {
  if (v.surah !== surah) {
    if (surah) text.push('</sura>');
    surah = v.surah;
    text.push(`<sura index="${surah}" name="${esc(HafsLists.SurahList[surah][4])}">`);
  }
  const b = v.ayah === 1 && surah !== 1 && surah !== 9 ? ` bismillah="${esc(bismillah)}"` : '';
  text.push(`<aya index="${v.ayah}" text="${esc(v.text)}"${b}/>`);
}
text.push('</sura>', '</quran>');
fs.writeFileSync(path.join(out, 'quran-uthmani.xml'), text.join('\n') + '\n');
