CREATE TABLE book (id INTEGER PRIMARY KEY, title TEXT NOT NULL);
CREATE TABLE chapter (position INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, num INTEGER NOT NULL);
CREATE TABLE verse (id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, text TEXT NOT NULL);
CREATE TABLE audio (_id INTEGER PRIMARY KEY, chapter_id INTEGER NOT NULL, chapter_num INTEGER NOT NULL, title TEXT NOT NULL, audio_url TEXT NOT NULL);
CREATE TABLE plan (day INTEGER NOT NULL, book_id INTEGER NOT NULL, chapter INTEGER NOT NULL);
CREATE TABLE commentary (id INTEGER PRIMARY KEY, title TEXT NOT NULL, text TEXT NOT NULL);
CREATE TABLE mark (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, book_id INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, note TEXT);
INSERT INTO book VALUES (1, 'Genesis'), (2, 'Exodus'), (19, 'Psalms');
INSERT INTO chapter VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3), (4, 2, 1), (5, 2, 2), (6, 19, 23);
INSERT INTO verse (book_id, chapter, verse, text) VALUES
(1, 1, 1, 'In the beginning God created the heaven and the earth.'),
(1, 1, 2, 'And the earth was without form, and void; and darkness was upon the face of the deep. And the Spirit of God moved upon the face of the waters.'),
(1, 1, 3, 'And God said, Let there be light: and there was light.'),
(1, 1, 4, 'And God saw the light, that it was good: and God divided the light from the darkness.'),
(1, 1, 5, 'And God called the light Day, and the darkness he called Night. And the evening and the morning were the first day.'),
(1, 2, 1, 'Thus the heavens and the earth were finished, and all the host of them.'),
(1, 2, 2, 'And on the seventh day God ended his work which he had made; and he rested on the seventh day from all his work which he had made.'),
(1, 2, 3, 'And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.'),
(1, 3, 1, 'Now the serpent was more subtil than any beast of the field which the LORD God had made.'),
(1, 3, 2, 'And the woman said unto the serpent, We may eat of the fruit of the trees of the garden:'),
(1, 3, 3, 'But of the fruit of the tree which is in the midst of the garden, God hath said, Ye shall not eat of it.'),
(2, 1, 1, 'Now these are the names of the children of Israel, which came into Egypt; every man and his household came with Jacob.'),
(2, 1, 2, 'Reuben, Simeon, Levi, and Judah,'),
(2, 1, 3, 'Issachar, Zebulun, and Benjamin,'),
(2, 2, 1, 'And there went a man of the house of Levi, and took to wife a daughter of Levi.'),
(2, 2, 2, 'And the woman conceived, and bare a son: and when she saw him that he was a goodly child, she hid him three months.'),
(19, 23, 1, 'The LORD is my shepherd; I shall not want.'),
(19, 23, 2, 'He maketh me to lie down in green pastures: he leadeth me beside the still waters.'),
(19, 23, 3, 'He restoreth my soul: he leadeth me in the paths of righteousness for his name''s sake.'),
(19, 23, 4, 'Yea, though I walk through the valley of the shadow of death, I will fear no evil: for thou art with me; thy rod and thy staff they comfort me.');
INSERT INTO audio VALUES
(1, 1, 1, 'Genesis 1', 'asset:///tone.wav'),
(2, 1, 2, 'Genesis 2', 'asset:///tone.wav'),
(3, 1, 3, 'Genesis 3', 'asset:///tone.wav'),
(4, 2, 1, 'Exodus 1', 'asset:///tone.wav'),
(5, 2, 2, 'Exodus 2', 'asset:///tone.wav'),
(6, 19, 23, 'Psalms 23', '19_Psalms_023.mp3');
INSERT INTO plan VALUES (1, 1, 1), (1, 1, 2), (2, 1, 3), (2, 2, 1), (3, 2, 2), (3, 19, 23);
INSERT INTO commentary VALUES
(0, 'The days of creation', '<p>The first chapter orders creation into days. Light comes first: <a href="activity-run://aah?book=Genesis&chapter=1&verse=3,4&word=light">Genesis 1:3-4</a>.</p>'),
(1, 'The shepherd psalm', '<p>The psalm pictures the LORD as a shepherd who provides and restores: <a href="activity-run://aah?book=Psalms&chapter=23&verse=1,2&word=shepherd">Psalms 23:1-2</a>.</p>');
