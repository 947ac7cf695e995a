// Runs npm's parse-server for the app with the settings tools/parse-server.sh passes in the environment.
// Mail (password resets) is appended to the file named by PARSE_MAIL_LOG instead of being sent.
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');

const env = process.env;
const url = new URL(env.PARSE_SERVER_URL);
const mailLog = env.PARSE_MAIL_LOG;
const href = url.href.replace(/\/$/, '');

ParseServer.startApp({
  appId: env.PARSE_APP_ID,
  masterKey: env.PARSE_MASTER_KEY,
  databaseURI: env.PARSE_DATABASE_URI,
  serverURL: href,
  publicServerURL: href,
  port: Number(url.port),
  host: url.hostname,
  mountPath: url.pathname.replace(/\/$/, ''),
  appName: 'Mezquite',
  allowClientClassCreation: true,
  emailAdapter: {
    sendMail(mail) {
      fs.mkdirSync(path.dirname(mailLog), { recursive: true });
      fs.appendFileSync(mailLog, JSON.stringify(mail) + '\n');
      return Promise.resolve();
    },
  },
}).catch(() => process.exit(1));
