// Stand-in for a mail service: each mail that parse-server sends (verification, password reset)
// is written to a file of its own in the given folder, so that a run can read its link.
const fs = require('fs');
const path = require('path');

class MailFileAdapter {
  constructor({ dir }) {
    this.dir = dir;
    this.count = 0;
  }

  sendMail({ to, subject, text }) {
    fs.mkdirSync(this.dir, { recursive: true });
    this.count += 1;
    const file = path.join(this.dir, `${Date.now()}-${this.count}-${to}.txt`);
    fs.writeFileSync(file, `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
    return Promise.resolve();
  }
}

module.exports = MailFileAdapter;
